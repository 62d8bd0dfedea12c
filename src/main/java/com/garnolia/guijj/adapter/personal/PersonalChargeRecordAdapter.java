/*
 * Turns each charge record into a list row: the creation time with the year, followed by a status
 * label, then the coin amount with a plus sign, and a channel label with an icon picked from the
 * record's tid. The framework's CommonAdapter takes the row layout from setItemLayout and hands a
 * ViewHolder and the bean to inflateContent. Status, ctime and tid arrive as strings and are
 * parsed with Integer.parseInt or Long.parseLong. A null or non-numeric value throws
 * NumberFormatException while the row is being bound.
 */
package com.garnolia.guijj.adapter.personal;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.personal.ChargeRecordBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class PersonalChargeRecordAdapter extends CommonAdapter<ChargeRecordBean> {

	public PersonalChargeRecordAdapter(Context context, List<ChargeRecordBean> arrayList) {
		super(context, arrayList);
	}

	@Override
	public int setItemLayout(int position) {
		return R.layout.listview_item_chargerecord;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so a record gets a different id once items before it are
		// added or removed.
		return position;
	}

	@Override
	public void inflateContent(ViewHolder holder, final int position, ChargeRecordBean bean) {
		// Stays empty for any status other than 0, 1 or 2, so the time is then shown with nothing
		// appended.
		String tips = "";
		switch (Integer.parseInt(bean.getStatus())) {
			case 0:
				tips = "未支付";
				break;
			case 1:
				tips = "成功";
				break;
			case 2:
				tips = "支付失败";
				break;
		}
		// ctime holds seconds and formatDateTime takes milliseconds, hence the multiplication. For
		// example, "1500000000" becomes 1500000000000. The status label is joined with no
		// separator.
		holder.setTextByString(
				R.id.tv_chargeTime,
				DateUtils.formatDateTime(
						mContext,
						Long.parseLong(bean.getCtime()) * 1000,
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR).concat(
						tips));
		// For example, money "100" is shown as "+100鬼币".
		holder.setTextByString(R.id.tv_chargeGuiNum, "+".concat(bean.getMoney()).concat("鬼币"));
		ImageView iv_chargeRecord = (ImageView) holder.getView(R.id.iv_chargeRecord);
		// tid selects the payment channel
		switch (Integer.parseInt(bean.getTid())) {
			case 1:
				// The amount reads, for example, "通过 支付宝 充值金额：30元" for rmb "30". The other cases
				// differ only in the channel name and the icon.
				holder.setTextByString(
						R.id.tv_chargeNum,
						"通过 支付宝 充值金额：".concat(bean.getRmb().concat("元")));
				iv_chargeRecord.setImageResource(R.drawable.zf1);
				break;
			case 2:
				holder.setTextByString(
						R.id.tv_chargeNum,
						"通过 短信 充值金额：".concat(bean.getRmb().concat("元")));
				iv_chargeRecord.setImageResource(R.drawable.zf2);
				break;
			case 3:
				holder.setTextByString(
						R.id.tv_chargeNum,
						"通过 提现换币 充值金额：".concat(bean.getRmb().concat("元")));
				iv_chargeRecord.setImageResource(R.drawable.zf4);
				break;
			case 4:
				holder.setTextByString(
						R.id.tv_chargeNum,
						"通过 易宝 充值金额：".concat(bean.getRmb().concat("元")));
				iv_chargeRecord.setImageResource(R.drawable.zf5);
				break;
			case 5:
				holder.setTextByString(
						R.id.tv_chargeNum,
						"通过 话付通 充值金额：".concat(bean.getRmb().concat("元")));
				iv_chargeRecord.setImageResource(R.drawable.zf6);
				break;
			case 7:
				holder.setTextByString(
						R.id.tv_chargeNum,
						"通过 微信支付 充值金额：".concat(bean.getRmb().concat("元")));
				iv_chargeRecord.setImageResource(R.drawable.zf7);
				break;
			case 8:
				holder.setTextByString(
						R.id.tv_chargeNum,
						"通过 QQ支付 充值金额：".concat(bean.getRmb().concat("元")));
				iv_chargeRecord.setImageResource(R.drawable.zf8);
				break;
			// Code 6 and any unlisted tid change neither tv_chargeNum nor the icon, so those views
			// keep whatever they held before.
			default:
				break;
		}
	}
}
