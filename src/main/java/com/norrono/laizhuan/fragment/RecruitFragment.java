/*
 * Shows an invite QR image and an invite button, using data from member.invite, which needs a
 * login token. Data comes from the reply cached in TabDao under key 8, or otherwise from a request
 * shown with a progress bar. Becoming visible, resuming and completing a login can each trigger a
 * load. serviceJsonData enables the button, builds the share link from stored preferences and
 * loads the QR image. Without a token the button starts disabled and a login dialog is offered.
 */
package com.norrono.laizhuan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.UMengLogin;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.PostShare;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.util.Map;

public class RecruitFragment extends BaseFragment implements View.OnClickListener{
	private ImageView scanImage;
	private Button inviteBtn;
	
	private TabDao mTabDao;
	private String showShareUrl;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recruit, container, false);
		initView(view);
		initData();
		initEvent();
		return view;
	}
	/**
	 * When shown without a token, a login dialog opens with recruitHandler as its callback;
	 * otherwise the data is loaded.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			String token = Util.getToken(getActivity());
			if(TextUtils.isEmpty(token)){
				new UMengLogin(getActivity(), recruitHandler, false, null).loginDialog();
			}else{
				getRecruitData();
			}
		}
	}
	private Handler recruitHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// A finished login enables the button, stores msg.obj as user info and loads the
				// invite data. Any error along the way is only printed.
				inviteBtn.setEnabled(true);
				String jsonStr = msg.obj.toString();
				SharePreUtil.saveString(getActivity(), "USER_INFO_TAG", "USER_INFO_KEY", jsonStr);
				getRecruitData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	@Override
	protected void initView(View view) {
		scanImage = (ImageView) view.findViewById(R.id.scan_pic);
		inviteBtn = (Button) view.findViewById(R.id.now_invite);
		mBarLayout = (FrameLayout) view.findViewById(R.id.id_barLayout);
	}
	
	@Override
	protected void initData() {
		super.initData();
		mTabDao = new TabDao(getActivity());
		// The cached reply is read once, when the view is created. Later replies update the cache
		// but not this field.
		mJsonString = mTabDao.getTabData(Util.getString(8));//8:扫码赚钱
		String token = Util.getToken(getActivity());
		// Without a token the invite button stays disabled until data arrives or a login succeeds.
		if(TextUtils.isEmpty(token)){
			inviteBtn.setEnabled(false);
		}
	}
	@Override
	protected void initEvent() {
		super.initEvent();
		inviteBtn.setOnClickListener(this);
	}
	
	@Override
	public void onRequestSuccess(String value) {
		super.onRequestSuccess(value);
		// Every successful reply is stored under key 8 before it is shown.
		mTabDao.addTabData(String.valueOf(8), value);//8:扫码赚钱
		serviceJsonData(value);
	}
	@Override
	protected void serviceJsonData(String value) {
		super.serviceJsonData(value);
		try {
			if(mBar != null){
				mBar.dismiss();
			}
			// Showing data, whether cached or fresh, always enables the invite button.
			inviteBtn.setEnabled(true);
			Map<String, Object> dataMap = JsonConvertor.getMap(value);
			String imagePath = Util.getString(dataMap.get("qr_img_url"));
			Util.getString(dataMap.get("share_url"));
			String memberId = SharePreUtil.getString(getActivity(), "MEMBERID_TAG", "MEMBERID_KEY");
			showShareUrl = SharePreUtil.getString(getActivity(), "SHARE_INVITE_TAG", "SHARE_INVITE_KEY");
			// Uses the same link rule as the ranking share: a fixed default host when no base is
			// stored, otherwise the base plus /laizhuan/inviteapp/ and the member id.
			if(TextUtils.isEmpty(showShareUrl)){
				showShareUrl = "http://invite.example/laizhuan/inviteapp/"+memberId;
			}else{
				showShareUrl += "/laizhuan/inviteapp/"+memberId;
			}
			// The QR image at qr_img_url is loaded centre-cropped into scanImage.
			Glide.with(getActivity()).load(imagePath).centerCrop().into(scanImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onRequestFail(String value, int failCode) {
		super.onRequestFail(value, failCode);
		if(mBar != null){
			mBar.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String token = Util.getToken(getActivity());
		// Without a token nothing loads on resume; loading then waits for the visibility or login
		// paths.
		if(!TextUtils.isEmpty(token)){
			if(!TextUtils.isEmpty(mJsonString)){
				serviceJsonData(mJsonString);
			}else{
				mBar = new JWProgressbar(getActivity(), mBarLayout);
				mBar.show();
				mEntity.setApi("member.invite");
				mEntity.setToken(token);
				HttpRequest.requestHttpParams(mEntity, this);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.now_invite:
			String token = Util.getToken(getActivity());
			String nickName = SharePreUtil.getString(getActivity(), "NICKNAME_TAG", "NICKNAME_KEY");
			if(!TextUtils.isEmpty(token)){
				// Shares showShareUrl, the link built by the last serviceJsonData call.
				new PostShare(getActivity(), null, showShareUrl, nickName, null,null,null).postShare();
			}else{
				new UMengLogin(getActivity(),null , true, showShareUrl).loginDialog();
			}
			break;
		}
	}
	
	private void getRecruitData(){
		if(!TextUtils.isEmpty(mJsonString)){
			serviceJsonData(mJsonString);
		}else{
			// mEntity is created here if it is still null, before the request fields are set.
			if(mEntity ==null){
				mEntity = new HttpParamsEntity();
			}
			mEntity.setApi("member.invite");
			mEntity.setToken(Util.getToken(getActivity()));
			HttpRequest.requestHttpParams(mEntity, this);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
