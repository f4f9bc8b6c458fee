/*
 * Shows a VIP prompt whose image opens MemberCenterActivity when tapped. RecommendTagFragment
 * places it in the tag container and shows it instead of the demand tags for users who are not
 * VIP.
 */
package com.torleria.qianqian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torleria.qianqian.R;
import com.torleria.qianqian.activity.MemberCenterActivity;

public class OpenVipFragment extends Fragment {
    public ImageView goToVip;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_vip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        goToVip=view.findViewById(R.id.go_to_vip);
        goToVip.setOnClickListener(view1 ->{
            startActivity(new Intent(getActivity(), MemberCenterActivity.class));
        });
    }
}
