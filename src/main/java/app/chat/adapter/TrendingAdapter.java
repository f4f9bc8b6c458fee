/*
 * Binds a ranked list of trending tags. Each row shows its 1-based rank as a styled span, a row of
 * star icons that shrinks with rank, and the tag name. Tapping the row opens SearchResultActivity
 * with the tag name as the "condition" extra. addStarIcons clears its container before filling it,
 * so rebinding a recycled row does not stack stars.
 */
package app.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torleria.qianqian.R;
import com.torleria.qianqian.activity.SearchResultActivity;
import com.torleria.qianqian.data.bean.Trending;

import base.util.StatusBarUtils;

import java.util.List;

public class TrendingAdapter extends RecyclerBaseAdapter {
    /**
     * This is the same context as the base class field. It is used for the pixel conversion,
     * colours, star views and starting the search activity.
     */
    public Context hostContext;

    public TrendingAdapter(Context hostContext, List items, int layoutId) {
        super(hostContext, items, layoutId);
        this.hostContext = hostContext;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, Object data, int position) {

        Trending trending = (Trending) data;

        LinearLayout linear_trending = viewHolder.findView(R.id.trending_linear);
        TextView rank_trending = viewHolder.findView(R.id.rank);

        // The rank comes from the position, not the item: position 0 shows "1" and position 9
        // shows "10".
        String num = String.valueOf(position+1);
        SpannableString spannableString=new  SpannableString(num);

        // StatusBarUtils converts 15 into pixels, and AbsoluteSizeSpan with a single argument
        // takes its size in pixels.
        int textSize = StatusBarUtils.toPixels(hostContext,15);

        // Every span covers the whole rank string, for example characters 0 to 2 of "10".
        spannableString.setSpan(new AbsoluteSizeSpan(textSize),0, String.valueOf(position+1).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); //设置字体大小
        // Ranks 1 to 3 are bold red, with 3, 2 and 1 stars. Every later rank is rank_normal in
        // normal weight with 1 star.
        switch (position){
            case 0:
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),0, String.valueOf(position+1).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); //设置加粗
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,String.valueOf(position+1).length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);  //设置颜色
                rank_trending.setText(spannableString);
                addStarIcons(linear_trending,3);
                break;
            case 1:
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),0, String.valueOf(position+1).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); //设置加粗
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,String.valueOf(position+1).length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);  //设置颜色

								rank_trending.setText(spannableString);
								addStarIcons(linear_trending,2);
								break;
						case 2:
								spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,String.valueOf(position+1).length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);  //设置颜色
								spannableString.setSpan(new StyleSpan(Typeface.BOLD),0, String.valueOf(position+1).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); //设置加粗
								rank_trending.setText(spannableString);
								addStarIcons(linear_trending,1);
								break;
						default:
								int codeColor;
								// getColor with a Theme argument exists from API 23 (M); older
								// devices use the one-argument form.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										codeColor = hostContext.getResources().getColor(R.color.rank_normal, null);
								} else {
										codeColor = hostContext.getResources().getColor(R.color.rank_normal);
								}
								spannableString.setSpan(new ForegroundColorSpan(codeColor),0,String.valueOf(position+1).length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);  //设置颜色
								rank_trending.setText(spannableString);
								addStarIcons(linear_trending,1);
								break;

				}


				TextView tag_trending = viewHolder.findView(R.id.user_tag);
				tag_trending.setText(trending.getTagName());


				ConstraintLayout trending_content = viewHolder.findView(R.id.trending_content);
				// The lambda captures this row's Trending item, and each bind replaces the
				// listener, so a recycled row opens the search for its current tag.
				trending_content.setOnClickListener(view -> {
						Intent intent = new Intent(hostContext, SearchResultActivity.class);
						intent.putExtra("condition",trending.getTagName());
						hostContext.startActivity(intent);
				});

		}

		/**
		 * Clears the container, then adds num star images with wrap-content size and no margins; a
		 * num of 0 leaves the container empty.
		 */
		public void addStarIcons(LinearLayout linearLayout,int num){

				linearLayout.removeAllViews();
				for (int i = 0; i < num; i++) {
						ImageView iv = new ImageView(hostContext);
						ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
						iv.setLayoutParams(lp);
						iv.setBackgroundResource(R.mipmap.trending_star);
						linearLayout.addView(iv);
				}
		}
}
