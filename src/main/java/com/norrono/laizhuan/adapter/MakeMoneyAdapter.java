/*
 * Binds a list of article maps to rows showing an image, an HTML-rendered title, a price and
 * read-count line, and a share button, reusing inflated rows through a holder kept in each row's
 * tag. getView creates or fetches that holder into the shared mHolder field, and initData(int,
 * View) then reads mHolder, so the two must run in that order for each row. Tapping a row opens
 * ArticlesDetailActivity with the item's strings as extras. Tapping share checks for a stored
 * login token, then either reports the share to the server before opening the share sheet or opens
 * a login dialog.
 */
package com.norrono.laizhuan.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.activites.ArticlesDetailActivity;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.Tool;
import com.norrono.laizhuan.util.UMengLogin;
import com.norrono.library.adapter.JWBaseAdapter;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.PostShare;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MakeMoneyAdapter extends JWBaseAdapter {

	/**
	 * Holder of the row being bound right now; every getView call overwrites it, so it is only
	 * valid until the next getView.
	 */
	private HolderView mHolder;
	
	/**
	 * Swaps the backing list through the base class and redraws the list at once.
	 */
	@Override
	public void setmList(List<Map<String, Object>> mList) {
		super.setmList(mList);
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the inherited mContext and mList directly; the share handler casts mContext to
	 * Activity, so sharing needs an Activity context.
	 */
	public MakeMoneyAdapter(Context mContext, List<Map<String, Object>> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row: inflate one, fill a new holder
		// through initView and keep the holder as the tag so a later reuse can fetch it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.makemoney_adapter_view ,null);
			mHolder = new HolderView();
			initView(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so text, image and listeners are replaced on every
		// bind.
		initData(position , convertView);
		return convertView;
	}
	
	@Override
	public void initView(View view) {
		mHolder.mArticleIcon = (ImageView) view.findViewById(R.id.id_articleIcon);
		mHolder.mShareArticleTitle = (TextView) view.findViewById(R.id.id_shareArticleTitle);
		mHolder.mReadJieE = (TextView) view.findViewById(R.id.id_readJieE);
		mHolder.mShareButton = (Button) view.findViewById(R.id.id_shareButton);
	}

	/**
	 * Left empty because binding also needs the row view for its click listener, so getView calls
	 * the two-argument overload instead.
	 */
	@Override
	public void initData(int Position) {
	}
	
	/**
	 * Reads the map at Position, turns each field into a string through Util.getString, fills
	 * mHolder's views and attaches fresh listeners to the share button and to the whole row.
	 */
	public void initData(int Position , View  view) {
		Map<String, Object> map = mList.get(Position);
		//写到Log文件中
		String path = new FileUtils().getCrashPath();
		try {
			FileOutputStream fos = new FileOutputStream(path + "laizhuanmakemoney.txt");
			fos.write(map.toString().getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String pageId = Util.getString(map.get("id"));
		String title = Util.getString(map.get("title"));
		String price = Util.getString(map.get("price"));
		String read = Util.getString(map.get("view_count"));
		String imageUrl = Util.getString(map.get("image"));
		String readUrl = Util.getString(map.get("read_url"));
		String shareUrl = Util.getString(map.get("share_url"));
		String shareCount = Util.getString(map.get("share_count"));
		String shareContent = Util.getString(map.get("desc"));
		// Glide shows the moren_money placeholder until imageUrl has loaded.
		Glide.with(mContext).load(imageUrl).fitCenter().placeholder(R.mipmap.moren_money).into(mHolder.mArticleIcon);
		// The title may carry HTML markup, so it is rendered rather than shown as raw text.
		mHolder.mShareArticleTitle.setText(Html.fromHtml(title));
		// Joins the price, prefixed with a yuan sign, and the read count into one SpannableString;
		// how the numeric arguments and the grey colour are applied is decided by
		// Util.getSpannableString.
		SpannableString readAndPrice = Util.getSpannableString("￥" + price, "    阅读:" + read, 0, 0, 0, mContext.getResources().getColor(R.color.colorb3b3b3));
		mHolder.mReadJieE.setText(readAndPrice);
		// New listeners on each bind capture this item's values, so a recycled row does not keep
		// acting on the item it showed before.
		mHolder.mShareButton.setOnClickListener(new ShareClick(pageId, shareCount, imageUrl, shareUrl, title, shareContent));
		view.setOnClickListener(new DetailInfo(pageId, imageUrl, readUrl, shareUrl, title, shareContent));
	}
	
	/**
	 * Row click handler holding the item's strings as captured at bind time.
	 */
	private class DetailInfo implements View.OnClickListener {

		private String pageId;
		private String shareImage;
		private String readUrl;
		private String shareUrl;
		private String shareTitle;
		private String shareContent;
		
		public DetailInfo(String pageId ,String shareImageUrl, String readUrl,
				String shareUrl, String shareTitle, String shareContent) {
			this.pageId = pageId;
			this.shareImage = shareImageUrl;
			this.readUrl = readUrl;
			this.shareUrl = shareUrl;
			this.shareTitle = shareTitle;
			this.shareContent = shareContent;
		}

		/**
		 * Each captured value goes in as a string extra under its fixed key; renaming a key here
		 * changes what the opened activity receives.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ArticlesDetailActivity.class);
			intent.putExtra("PAGEID", this.pageId);
			intent.putExtra("SHAREIMAGEUEL", this.shareImage);
			intent.putExtra("READURL", this.readUrl);
			intent.putExtra("SHAREURL", this.shareUrl);
			intent.putExtra("SHARETITLE", this.shareTitle);
			intent.putExtra("SHARECONTENT", this.shareContent);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Share button handler holding the item's share data as captured at bind time.
	 */
	private class ShareClick implements View.OnClickListener {

		private String pageId;
		private String shareCount;
		private String shareImage;
		private String shareUrl;
		private String shareTitle;
		private String shareContent;
		
		public ShareClick( String pageId ,String shareCount ,String shareImage,
				String shareUrl, String shareTitle, String shareContent) {
			this.shareCount = shareCount;
			this.shareImage = shareImage;
			this.shareUrl = shareUrl;
			this.shareTitle = shareTitle;
			this.shareContent = shareContent;
			this.pageId = pageId;
		}

		@Override
		public void onClick(View v) {
			
			// Token and nickname are read from shared preferences; a null or empty token takes the
			// login branch below.
			final String  token = SharePreUtil.getString(mContext, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY");
			final String nickname = SharePreUtil.getString(mContext, "NICKNAME_TAG", "NICKNAME_KEY");
			if (!TextUtils.isEmpty(token)) {
				// Builds a news.share request carrying the token and this article's id.
				HttpParamsEntity entity = new HttpParamsEntity();
				entity.setApi("news.share");
				entity.setToken(token);
				entity.setPage_id(pageId);
				// The progress dialog is shown only if one was created.
				final Dialog dialog = Tool.showRoundProcessDialog(mContext);
				if (dialog != null) {
					dialog.show();
				}
				HttpRequest.requestHttpParams(entity, new HttpRequestCallback() {
					
					@Override
					public void onRequestSuccess(String value) {
						// The dialog is dismissed only while the host Activity is not finishing,
						// so a finishing window is not touched.
						if (dialog != null && mContext != null && !((Activity)mContext).isFinishing()) {
							dialog.dismiss();
						}
						// Once the server has accepted the share, the share sheet opens with the
						// captured image, url, title and content and the stored nickname.
						new PostShare((Activity) mContext, shareImage, shareUrl, nickname, shareTitle, shareContent, null).postShare();
					}
					
					@Override
					public void onRequestFail(String value, int failCode) {
						if (dialog != null && mContext != null && !((Activity)mContext).isFinishing()) {
							dialog.dismiss();
						}
						// On failure the message from the request is shown as a toast and no share
						// is opened.
						Util.showTextToast(mContext, value);
					}
				});
			} else {
				// Without a token, a login dialog is opened for the share url; the share content
				// and title are handed to it after loginDialog is called.
				UMengLogin login = new UMengLogin((Activity)mContext, null, true, shareUrl);
				login.loginDialog();
				login.setmShareContent(shareContent);
				login.setmShareTitle(shareTitle);
			}
		}
	}
	
	/**
	 * Cached child views of one row, kept in that row's tag.
	 */
	static class HolderView {
		private ImageView mArticleIcon;
		private TextView mShareArticleTitle;
		private TextView mReadJieE;
		private Button mShareButton;
	}
}
