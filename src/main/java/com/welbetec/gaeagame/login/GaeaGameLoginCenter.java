/*
 * Builds and shows a dialog with a grid of login-provider icons. The entry method first checks
 * that every enabled pay channel has its key, then records showBack. With showBack it always shows
 * the dialog. Otherwise it shows the dialog only when the local store reports no Gaea account, and
 * in every other case goes straight to the Gaea login or register flow. initData builds the icon
 * list from the login-type bitmask, and initGaeaLoginCenter builds the dialog and adapter from
 * that list, so initData must run first. The dialog, views, adapter and list live in public static
 * fields that GaeaGameLogin's destroy dismisses and clears and that GaeaGameLoginCenterFirst
 * reads. A click on an icon hands that icon's logo code to GaeaGameLoginCenterFirst.
 */
package com.welbetec.gaeagame.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.welbetec.gaeagame.base.android.dao.GaeaGameDBDao;
import com.welbetec.gaeagame.base.android.model.GaeaLogoImage;
import com.welbetec.gaeagame.base.android.utils.GaeaGameExceptionUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaGameRhelperUtil;
import com.welbetec.gaeagame.base.android.view.MainDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class GaeaGameLoginCenter {

	private static final String TAG ="GaeaGameGaeaLoginCenter";
	/**
	 * Logo codes stored in each GaeaLogoImage; the adapter and GaeaGameLoginCenterFirst's switch
	 * compare against them to style the entry and pick the login flow.
	 */
	public static final int GOOGLELOGO = 1;
	public static final int FACEBOOKLOGO = 2;
	public static final int TWITTERLOGO = 3;
	public static final int GUESTLOGO = 4;
	public static final int GAEALOGO = 5;
	/**
	 * Rebuilt on every initData call; the adapter holds this same list reference.
	 */
	public static ArrayList<GaeaLogoImage> icon;
	public static boolean SHOWBACK = false;
	/**
	 * Closed and reset to null in the finally block of the no-back path.
	 */
	public static Cursor c = null;
	public static MainDialog dialogLoginCenter;

	public static ImageView btnBack;
	public static LoginIconGvAdapter loginIconGvAdapter;
	public static GridView gv_logincenter;
	public static RelativeLayout rl_root;

	public static void gaeaLoginCenter(Context context,	IGaeaLoginCenterListener iGaeaLoginCenterListener,boolean showBack) {

		// Returns without showing anything when an enabled pay channel has no key; see
		// isValidInit.
		if(!isValidInit())
			return;
	 
	 
	 
		SHOWBACK = showBack;
		//检测语言类型
		GaeaGame.verifyLanguage();
		
		// With showBack the local account store is not consulted.
		if(SHOWBACK){
			initData(context);
			initGaeaLoginCenter(context,iGaeaLoginCenterListener,showBack);
			// The context is cast to Activity, so it must be one. No dialog is shown for an
			// Activity that is finishing.
			if(context != null && !((Activity) context).isFinishing()){
				dialogLoginCenter.show();
			}
		
		} else {
			try {
				// An exception anywhere in this branch goes to GaeaGameExceptionUtil.handle
				// instead of propagating.
				if (GaeaGameDBDao.getInstance(context).isNoGaeaAccount()) {
					initData(context);
					initGaeaLoginCenter(context,iGaeaLoginCenterListener,false);
					if(context != null && !((Activity) context).isFinishing()){
						dialogLoginCenter.show();
					}
					
				} else {
					// Skips the icon page and opens the Gaea login or register page with its back
					// option off.
					GaeaGameLoginRegist.getInstance().gaeaLoginOrRegist(context,iGaeaLoginCenterListener,false);
				}

			} catch (Exception e) {
				GaeaGameExceptionUtil.handle(e);
			} finally {
				// Runs after either branch and after an exception, so the shared cursor is always
				// released here.
				if (c != null) {
					c.close();
					c = null;
				}
			}
		}	
	}
	
	
	/**
	 * Adds one entry per provider whose bit is set, in the fixed order Google, Facebook, Twitter,
	 * guest, Gaea, which becomes the grid's order. For example, with only the Google and Gaea bits
	 * set the list holds two entries, and initGaeaLoginCenter gives the grid two columns.
	 */
	private static void initData(Context context) {
		icon = new ArrayList<GaeaLogoImage>();

		if ((GaeaConfig.getLoginTypeOptions() & GaeaConfig.GAEA_LOGIN_TYPE_GOOGLE) > 0) {
			icon.add(new GaeaLogoImage(GOOGLELOGO,
					GaeaGameRhelperUtil.getDrawableResIDByName(context, "com_gaeagame_googlelogo_selector"),
					GaeaGameRhelperUtil.getStringResIDByName(context, "google_signin_button_text")));
		}

		// Facebook also needs its app id, secret and callback URL all non-empty.
		if ((GaeaConfig.getLoginTypeOptions() & GaeaConfig.GAEA_LOGIN_TYPE_FACEBOOK) > 0&&isValidFbInit()) {
			icon.add(new GaeaLogoImage(FACEBOOKLOGO,
					GaeaGameRhelperUtil.getDrawableResIDByName(context, "com_gaeagame_facebooklogo_selector"),
					GaeaGameRhelperUtil.getStringResIDByName(context, "facebook_signin_button_text")));
		}

		if ((GaeaConfig.getLoginTypeOptions() & GaeaConfig.GAEA_LOGIN_TYPE_TWITTER) > 0) {
			icon.add(new GaeaLogoImage(TWITTERLOGO,
					GaeaGameRhelperUtil.getDrawableResIDByName(context, "com_gaeagame_twitterlogo_selector"),
					GaeaGameRhelperUtil.getStringResIDByName(context, "twitter_signin_button_text")));
		}

		// Guest also needs isOnlyGuest to be true on GaeaGameLoginCenterTwice.
		if ((GaeaConfig.getLoginTypeOptions() & GaeaConfig.GAEA_LOGIN_TYPE_GUEST) > 0 && GaeaGameLoginCenterTwice.getInstance().isOnlyGuest) {
			icon.add(new GaeaLogoImage(GUESTLOGO,
					GaeaGameRhelperUtil.getDrawableResIDByName(context, "com_gaeagame_guestlogo_selector"),
					GaeaGameRhelperUtil.getStringResIDByName(context, "guest_signin_button_text")));
		}

		if ((GaeaConfig.getLoginTypeOptions() & GaeaConfig.GAEA_LOGIN_TYPE_GAEA) > 0) {
			icon.add(new GaeaLogoImage(GAEALOGO,
					GaeaGameRhelperUtil.getDrawableResIDByName(context, "com_gaeagame_gaealogo_selector"),
					GaeaGameRhelperUtil.getStringResIDByName(context, "gaea_signin_button_text")));
		}




	}

	/**
	 * Creates a new dialog on each call and replaces the static reference. The theme, layout and
	 * view ids are looked up by resource name at run time.
	 */
	private static void initGaeaLoginCenter(final Context context,final IGaeaLoginCenterListener iGaeaLoginCenterListener,final boolean showBack) {

		dialogLoginCenter = new MainDialog(
				context,
				context.getResources().getIdentifier("Translucent_NoTitle","style", context.getPackageName()));
		
		// Not cancelable, so Back does not dismiss the dialog; the key listener below handles it
		// instead.
		dialogLoginCenter.setCancelable(false);
		// Back (on release) opens the exit game dialog; returning false leaves the key event unconsumed.
		dialogLoginCenter.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					GaeaGameExitGame.gaeaExitGameDialog(context);
				}
				return false;
			}
		});
		dialogLoginCenter.setContentView(GaeaGameRhelperUtil.getLayoutResIDByName(context,"com_gaeagame_skinlayout_root"));
		rl_root = (RelativeLayout) dialogLoginCenter.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context, "rl_root2"));
		btnBack = (ImageView) dialogLoginCenter.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context, "im_lg_back"));
		gv_logincenter = (GridView) dialogLoginCenter.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context, "gv_logincenter"));

		// Built over the list from initData, so initData must have run first.
		loginIconGvAdapter = new LoginIconGvAdapter(context, icon);
		gv_logincenter.setAdapter(loginIconGvAdapter);
		// With showBack the arrow goes to GaeaGameLoginCenterSecond.onBackPressed. Without it the
		// arrow is hidden and takes no space.
		if(showBack){
			btnBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GaeaGameLoginCenterSecond.onBackPressed(
							context, iGaeaLoginCenterListener);
				}
			});
		}else{
			btnBack.setVisibility(View.GONE);
		}
		// One column per icon lays all icons out in a single row.
		gv_logincenter.setNumColumns(icon.size());
		loginIconGvAdapter.notifyDataSetChanged();

	}

	private static boolean isValidFbInit(){
		return !TextUtils.isEmpty(GaeaConfig.AppId_fb)&&!TextUtils.isEmpty(GaeaConfig.APPSecret_fb)&&!TextUtils.isEmpty(GaeaConfig.callbackurl_fb);
	}

	/**
	 * PAY_CHANNEL is a bitmask in which bits 1, 8 and 16 each require their own key. For example,
	 * 9 sets bits 1 and 8, so google_play_key and onestore_pay_key must both be non-empty. Other
	 * bits are not checked.
	 */
	private static boolean isValidInit(){

		if ((GaeaConfig.PAY_CHANNEL & 1) > 0&& TextUtils.isEmpty(GaeaConfig.google_play_key)) {
			return false;
		}
		if ((GaeaConfig.PAY_CHANNEL & 8) > 0&& TextUtils.isEmpty(GaeaConfig.onestore_pay_key)) {
			return false;
		}
		if ((GaeaConfig.PAY_CHANNEL & 16) > 0&& TextUtils.isEmpty(GaeaConfig.bluepay_key)) {
			return false;
		}

		return true;
	}



	/**
	 * Holds the context weakly so the adapter does not keep the Activity alive.
	 */
	static class LoginIconGvAdapter extends BaseAdapter {
		WeakReference<Context> context;
		public ArrayList<GaeaLogoImage> list;

		public LoginIconGvAdapter(Context context,
								  ArrayList<GaeaLogoImage> list) {
			this.context = new WeakReference<Context>(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no view to recycle, and its holder is
			// stored as the tag. A recycled row reuses the tag and skips the lookups.
			ViewHolderLoginList holder;
			if (convertView == null) {
				holder = new ViewHolderLoginList();
				if(context.get() != null){
					LayoutInflater mInflater = (LayoutInflater) context.get()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					convertView = mInflater.inflate(GaeaGameRhelperUtil.getLayoutResIDByName(context.get(),"com_gaeagame_logincenter_gvitem"), null);

					holder.iv_icon = (ImageView) convertView.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context.get(),"iv_icon"));
					holder.tv_icon = (TextView) convertView.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context.get(),"tv_icon"));
					holder.iv_tuijian = (ImageView) convertView.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context.get(),
							"iv_tuijian"));
					holder.tv_tuijian = (TextView) convertView.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context.get(),"tv_tuijian"));

					convertView.setTag(holder);
				}


			} else {
				holder = (ViewHolderLoginList) convertView.getTag();
			}
			
			// Only the Gaea entry gets the extra marker: tv_tuijian for the four listed language
			// codes, iv_tuijian for any other language.
			if (list.get(position).getLogoName() == GAEALOGO) {//gaea
				if (GaeaConfig.getLanguage().equals("zh-Hant-TW")||GaeaConfig.getLanguage().equals("zh-CN")||
					GaeaConfig.getLanguage().equals("ko-KR")||GaeaConfig.getLanguage().equals("ja-JP")) {
					holder.tv_tuijian.setVisibility(View.VISIBLE);
				} else {
					holder.iv_tuijian.setVisibility(View.VISIBLE);
				}
			}

			holder.iv_icon.setImageResource(list.get(position).getResourceId());

			// The listener is read from the GaeaGameLogin singleton when the click happens, not
			// when the row is bound.
			holder.iv_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GaeaGameLoginCenterFirst.gaeaLoginCenterFirst(context.get(),
								list.get(position).getLogoName(),
								GaeaGameLogin.getInstance().iGaeaLoginCenterListener);
					}
				});
	
			holder.tv_icon.setText(list.get(position).getTextResId());
			// The text label starts the same login as the icon.
			holder.tv_icon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GaeaGameLoginCenterFirst.gaeaLoginCenterFirst(context.get(),
								list.get(position).getLogoName(),
								GaeaGameLogin.getInstance().iGaeaLoginCenterListener);
					}
				});
			
			// setPadding takes pixels. Only the Google, guest and Gaea labels are adjusted; the
			// others keep the layout's padding.
			if(list.get(position).getLogoName() == GOOGLELOGO){
				holder.tv_icon.setPadding(9, 9, 0, 0);
				
			}else{
				
				if (list.get(position).getLogoName() == GUESTLOGO) {
					holder.tv_icon.setPadding(22, 0, 0, 0);

				} else if (list.get(position).getLogoName() == GAEALOGO) {
					holder.tv_icon.setPadding(25, 0, 0, 0);

				} 
			}

			return convertView;
		}
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row.
	 */
	static class ViewHolderLoginList {

		ImageView iv_icon;
		ImageView iv_tuijian;
		TextView tv_icon;
		TextView tv_tuijian;
	}
	 
}
