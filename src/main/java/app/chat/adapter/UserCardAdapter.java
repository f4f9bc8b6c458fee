/*
 * Binds User cards from the user's first tag: a price, a star rating, a tag label with a category
 * background and a demand marker. The avatar and the nickname come from the user itself. The order
 * button opens MessageNewActivity with the whole user as a serializable "user" extra. users is the
 * same list given to the base class and is read by position for the demand marker.
 */
package app.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleria.qianqian.R;
import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.CircleImageView;
import com.torleria.qianqian.utils.CornerView;

import com.bumptech.glide.Glide;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

/**
 * 消息用户卡片适配器
 */
public class UserCardAdapter extends RecyclerBaseAdapter {
    public Context hostContext;
    /**
     * Holds the same list reference as items, so the positions in both always match.
     */
    public List<User> users;


    public UserCardAdapter(Context hostContext, List items, int layoutId) {
        super(hostContext, items, layoutId);

        this.hostContext = hostContext;
        this.users = items;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, Object data, int position) {
        User user =  (User) data;

        CircleImageView cardAvatar = viewHolder.findView(R.id.head_icon);
        // Only state "1" calls ifVip(true); other states call ifVip(false).
        if("1".equals(user.getState())){
            cardAvatar.ifVip(true);
        } else {
            cardAvatar.ifVip(false);
        }
        Glide.with(hostContext).load(user.getImage()).into(cardAvatar);
        TextView cardName = viewHolder.findView(R.id.name_text);
        // A null nickname skips setText, so the view keeps whatever text it already held.
        if(user.getNickname()!=null){
            // Names longer than 5 characters keep the first 4 plus "..": "abcdefg" shows "abcd..".
            if(user.getNickname().length()>5){
                cardName.setText(user.getNickname().substring(0,4)+"..");
            }else{
                cardName.setText(user.getNickname());
            }
        }
        TextView cardPrice = viewHolder.findView(R.id.price_text);
        // Each tag lookup uses index 0, so every user needs at least one tag or get(0) throws. A
        // price equal to 0.00 shows a fixed "free" label; any other price is followed by a per-use
        // unit.
        cardPrice.setText(user.getTags().get(0).getPrice().equals(0.00)?"免费":user.getTags().get(0).getPrice()+"两/次");
        LinearLayout cardStarRoot = viewHolder.findView(R.id.star_root);
        // The container is cleared before refilling so a recycled card does not pile up stars.
        cardStarRoot.removeAllViews();
        int dynamicStarCnt = 0;
        // A null or empty praise gives 3 stars, and a numeric string gives that many ("4" draws
        // 4). An unparsable string reaches the catch and also gives 3. A negative number draws
        // none, because the loop never runs.
        try{
            String praise = user.getTags().get(0).getPraise();
            if (praise == null || praise.equals("")) {
                dynamicStarCnt = 3;
            } else {
                dynamicStarCnt = Integer.valueOf(user.getTags().get(0).getPraise());
            }
        }catch (Exception e){
            e.printStackTrace();
            dynamicStarCnt = 3;
        }

        for (int i = 0; i < dynamicStarCnt; i++) {
            ImageView iv = new ImageView(hostContext);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    30, 30);
            lp.setMargins(6, 0, 0, 0);
            iv.setLayoutParams(lp);
            iv.setBackgroundResource(R.mipmap.card_star);
            cardStarRoot.addView(iv);
        }
        Button cardOrderBtn = viewHolder.findView(R.id.order_button);
        // The lambda captures this card's user, and each bind replaces the listener.
        cardOrderBtn.setOnClickListener((view)->{
            Intent intent  = new Intent(hostContext, MessageNewActivity.class);
            Bundle  bundle  = new Bundle ();
            bundle.putSerializable("user", user);
            intent.putExtras(bundle);
            hostContext.startActivity(intent);
        });

        CornerView user_tag = viewHolder.findView(R.id.user_tag);

        // Same shortening rule as the nickname: over 5 characters keeps 4 plus "..".
        if(user.getTags().get(0).getTag().length()>5){
            user_tag.setText(user.getTags().get(0).getTag().substring(0,4)+"..");
        }else{
            user_tag.setText(user.getTags().get(0).getTag());
        }
        // Ids 5 to 8 each choose a background; for any other id this switch leaves the tag's
        // current background unchanged.
        switch (user.getTags().get(0).getTaglibrary_id().toString()){
            case "5":
                user_tag.setBackground(ResourcesCompat.getDrawable(hostContext.getResources(),R.drawable.tag_bg_life,null));
                break;
            case "6":
                user_tag.setBackground(ResourcesCompat.getDrawable(hostContext.getResources(),R.drawable.tag_bg_recreation,null));
                break;
            case "7":
                user_tag.setBackground(ResourcesCompat.getDrawable(hostContext.getResources(),R.drawable.tag_bg_work,null));
                break;
            case "8":
                user_tag.setBackground(ResourcesCompat.getDrawable(hostContext.getResources(),R.drawable.tag_bg_demand,null));
                break;
        }

        // This reads the list by position rather than using user, and both give the same item
        // because users is the items list.
        if(users.get(position).getTags().get(0).getTaglibrary_id().toString().equals("8")){
            viewHolder.findView(R.id.demand_mark).setVisibility(View.VISIBLE);
        }else{
            viewHolder.findView(R.id.demand_mark).setVisibility(View.GONE);
        }
    }
}
