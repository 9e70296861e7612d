/*
 * Backs a dropdown list of stored accounts, one DBUserBean per row, reusing row views through a
 * ViewHolder kept in each view's tag. getView picks a row icon from the login type, email and
 * passport, and chooses the name to show. It marks the first row with an arrow and every other row
 * with a delete button. Tapping delete opens a DeleteDialog that is handed this adapter and the
 * row position. delete(position) removes that account from the database by uid and reports its
 * passport to the registered OnDataChangeListener.
 */
package com.welbevo.stsdk.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.db.DBUserBean;
import com.welbevo.stsdk.db.DataHelperUtil;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.widget.dialog.DeleteDialog;

import java.util.List;

public class QuickSpinnerAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows in display order, where position 0 is the row drawn with the arrow. The list is
	 * replaced as a whole by setmList, which also triggers a redraw.
	 */
	private List<DBUserBean> mList;
	private DataHelperUtil dataHelperUtil;
	private DeleteDialog dialog;
	private OnDataChangeListener onDataChangeListener;

	public QuickSpinnerAdapter(Context context, List<DBUserBean> list, DataHelperUtil dataHelperUtil) {
		this.mContext = context;
		this.mList = list;
		this.dataHelperUtil = dataHelperUtil;
	}

	public void setmList(List<DBUserBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id changes whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View rowView = null;
		// A new row is inflated and its child views are looked up once. Recycled rows get those
		// views back from the tag, so every row must carry a ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getLayoutId(mContext,"item_login_spinner"), parent, false);
			holder.divider = rowView.findViewById(ResourceUtil.getId(mContext,"divider"));

			holder.img = rowView.findViewById(ResourceUtil.getId(mContext,"login_item_img"));
			holder.psdTv = rowView.findViewById(ResourceUtil.getId(mContext,"login_item_pst"));
			holder.deleteImg = rowView.findViewById(ResourceUtil.getId(mContext,"login_item_delete"));
			holder.arrowImg = rowView.findViewById(ResourceUtil.getId(mContext,"login_item_arrow"));
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}
		DBUserBean bean = mList.get(position);

		String loginType  = bean.getLoginType();
		// A null type is treated as "1" for the icon choice only; the name logic below reads the
		// raw type again.
		if(loginType == null){
			loginType = "1";
		}

		// Types "4", "3" and "2" map to the email, Google and Facebook icons below. Type "1" and
		// any other value, which leaves index at -1, fall to the default branch.
		int index = -1;

		switch (loginType) {
			case "1":
				index = 3;
				break;
			case "2":
				index = 2;
				break;
			case "3":
				index = 1;
				break;
			case "4":
				index = 0;
		} // end switch

		switch (index){
			case 0:
				holder.img.setImageDrawable(mContext.getResources()
						.getDrawable(ResourceUtil.getDrawableId(mContext, "icon_type_email")));
				break;
			case 1:
				holder.img.setImageDrawable(mContext.getResources()
						.getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_google")));
				break;
			case 2:
				holder.img.setImageDrawable(mContext.getResources()
						.getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_facebook")));
				break;
			case 3:
			// The default icon is the email icon when an email is stored or the passport itself
			// passes the email check, and the user icon otherwise. Any exception thrown during
			// these checks also yields the user icon.
			default:{
				try {
					if (!TextUtils.isEmpty(bean.getEmail())) {
						holder.img.setImageDrawable(mContext.getResources()
								.getDrawable(ResourceUtil.getDrawableId(mContext, "icon_type_email")));
					} else if (!TextUtils.isEmpty(bean.getPassport())
							&& RegularUtil.checkEmail(bean.getPassport())) {
						holder.img.setImageDrawable(mContext.getResources()
								.getDrawable(ResourceUtil.getDrawableId(mContext, "icon_type_email")));
					} else {
						holder.img.setImageDrawable(mContext.getResources()
								.getDrawable(ResourceUtil.getDrawableId(mContext, "icon_user")));
					}
				} catch (Throwable e) {
					holder.img.setImageDrawable(mContext.getResources()
							.getDrawable(ResourceUtil.getDrawableId(mContext, "icon_user")));
				}
			}
		} // end switch

		// The divider is set in both branches because a recycled view keeps the visibility of the
		// row it last showed. It is hidden only on the last row.
		if (position == mList.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		// Arrow and delete button are likewise set both ways, so a recycled first row never keeps
		// a delete button.
		if (position == 0) {
			holder.arrowImg.setVisibility(View.VISIBLE);
			holder.deleteImg.setVisibility(View.GONE);
		} else {
			holder.arrowImg.setVisibility(View.GONE);
			holder.deleteImg.setVisibility(View.VISIBLE);
		}
		// 优先显示 passport 值
		String showName = bean.getPassport();
		// 登录类型为 "4" 或 "1" 时，passport 不是邮箱则改用有效的 email
		if (TextUtils.equals("4", bean.getLoginType()) ||TextUtils.equals(bean.getLoginType(),"1")) {
			// For example, a passport "player01" fails the email check, so a stored email that
			// passes the check is shown instead. A passport that already passes the check is kept.
			String tmpPassport = bean.getPassport();
			if (!TextUtils.isEmpty(tmpPassport) && !RegularUtil.checkEmail(tmpPassport)) {
			    String tmpEmail = bean.getEmail();
				if (!TextUtils.isEmpty(tmpEmail) && RegularUtil.checkEmail(tmpEmail)) {
					showName = tmpEmail;
				}
			}
		}

		// If neither passport nor email gave a name, the stored show-user value is used.
		if (TextUtils.isEmpty(showName)) {
			showName = bean.getShowUser();
		}
		holder.psdTv.setText(showName);
		// A fresh listener is set on every bind, so a recycled row deletes by its current position
		// rather than the position it was first drawn for.
		holder.deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new DeleteDialog(mContext, position, QuickSpinnerAdapter.this);
				dialog.show();
			}
		});
		return rowView;
	}

	public class ViewHolder {
		View divider;
		ImageView img;
		TextView psdTv;
		ImageView deleteImg;
		ImageView arrowImg;
	}

	public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

	/**
	 * Only the database record is removed; mList is left unchanged, so the row stays visible until
	 * setmList supplies a new list. The listener receives the passport with isDelete set to true.
	 */
	public void delete(int position) {
		DBUserBean bean = this.mList.get(position);
		dataHelperUtil.delete(bean.getUid());
		if (this.onDataChangeListener != null) {
			this.onDataChangeListener.onChange(bean.getPassport(), true);
		}
	}

	public OnDataChangeListener getOnDataChangeListener() {
		return onDataChangeListener;
	}

	/**
	 * Receives the passport of the account whose stored record changed; delete passes true as the
	 * second argument.
	 */
	public interface OnDataChangeListener {
		void onChange(String passport, boolean isDelete);
	}
}
