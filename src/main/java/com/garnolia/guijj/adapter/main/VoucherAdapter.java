/*
 * Renders voucher rows with issue and expiry dates, then picks a background and text colours from
 * two checks. A voucher past its expiry time gets the timed-out background. An unexpired voucher
 * with a positive balance gets the normal background and dark text; otherwise it gets the used-up
 * background. The two private helpers fill the same fields and differ only in text colour: dark
 * grey for usable and light grey for unusable.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.LinearLayout;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.Voucher;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.math.BigDecimal;
import java.util.List;

/**
 * 优惠券
 */
public class VoucherAdapter extends CommonAdapter<Voucher> {

    public VoucherAdapter(Context context, List<Voucher> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, Voucher itemData) {

        //优惠券
        LinearLayout voucherView = (LinearLayout) viewHolder.getView(R.id.voucher_ll);

        //发放日期
        String ctime = itemData.getCtime();
        //截止日期
        String vtime = itemData.getVtime();
        // ctime and vtime are seconds since the epoch, multiplied by 1000 for DateUtils, which
        // here prints date, year and time.
        viewHolder.setTextByString(R.id.ticketIssuingDate_tv, "发放日期：" + DateUtils.formatDateTime(
                mContext,
                Long.parseLong(ctime) * 1000,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        viewHolder.setTextByString(R.id.ticketDeadLine_tv, "截止日期：" + DateUtils.formatDateTime(
                mContext,
                Long.parseLong(vtime) * 1000,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));

        //校验时间
        String nowDate = String.valueOf(PublicUtils.getProofReadingTime());
        // Both values go through BigDecimal, so the current time from PublicUtils is compared with
        // the raw seconds value of vtime without scaling. The vtime string must parse as a number
        // or the constructor throws.
        BigDecimal nowDateNum = new BigDecimal(nowDate);
        BigDecimal overDate = new BigDecimal(itemData.getVtime());
        int result = overDate.compareTo(nowDateNum);
        // compareTo yields -1, 0 or 1. For example, vtime 100 against now 200 gives -1, the
        // expired branch, while a voucher that expires exactly now counts as still valid.
        switch (result) {
            case -1:
                //今天的时间大于截止时间
                voucherView.setBackgroundResource(R.drawable.book_ticket_timeout);

                //设置 Date样式
                setDateAndStyleUnableUse(viewHolder, itemData);

                break;
            case 0:
            case 1:
                // getBam must parse as an int. A balance of 0 or less falls to the used-up styling
                // even though the voucher has not expired.
                if (Integer.parseInt(itemData.getBam()) > 0) {

                    //余额大于0
                    voucherView.setBackgroundResource(R.drawable.book_ticket_bg);

                    //设置 Date样式
                    setDateAndStyleCanUse(viewHolder, itemData);
                } else {
                    //余额等于0
                    voucherView.setBackgroundResource(R.drawable.book_ticket_used);

                    //设置 Date样式
                    setDateAndStyleUnableUse(viewHolder, itemData);
                }
                break;
        }
    }

    //可使用
    private void setDateAndStyleCanUse(ViewHolder viewHolder, Voucher itemData) {

        //金额
        viewHolder.setTextByString(R.id.guiMoneyNum_tv, itemData.getDam());
        // Each helper sets the colour of all six text fields, so a recycled row never keeps the
        // previous voucher's colour.
        viewHolder.setTextColorByInt(R.id.guiMoneyNum_tv, R.color.grey_900);

        //优惠券使用说明
        viewHolder.setTextByString(R.id.ticketExplain_tv, itemData.getAcname());
        viewHolder.setTextColorByInt(R.id.ticketExplain_tv, R.color.grey_900);

        //红包余额
        viewHolder.setTextByString(R.id.availableBalance_tv, "可用余额：" + itemData.getBam());
        viewHolder.setTextColorByInt(R.id.availableBalance_tv, R.color.grey_900);

        //桂
        viewHolder.setTextColorByInt(R.id.gui_tv, R.color.grey_900);

        //发放日期
        viewHolder.setTextColorByInt(R.id.ticketIssuingDate_tv, R.color.grey_900);

        //截止日期
        viewHolder.setTextColorByInt(R.id.ticketDeadLine_tv, R.color.grey_900);
    }

    //不可使用
    private void setDateAndStyleUnableUse(ViewHolder viewHolder, Voucher itemData) {
        //金额
        viewHolder.setTextByString(R.id.guiMoneyNum_tv, itemData.getDam());
        // Uses the same fields and texts as the usable style, switched to the light grey colour.
        viewHolder.setTextColorByInt(R.id.guiMoneyNum_tv, R.color.grey_300);

        //优惠券使用说明
        viewHolder.setTextByString(R.id.ticketExplain_tv, itemData.getAcname());
        viewHolder.setTextColorByInt(R.id.ticketExplain_tv, R.color.grey_300);

        //红包余额
        viewHolder.setTextByString(R.id.availableBalance_tv, "可用余额：" + itemData.getBam());
        viewHolder.setTextColorByInt(R.id.availableBalance_tv, R.color.grey_300);

        //桂
        viewHolder.setTextColorByInt(R.id.gui_tv, R.color.grey_300);

        //发放日期
        viewHolder.setTextColorByInt(R.id.ticketIssuingDate_tv, R.color.grey_300);

        //截止日期
        viewHolder.setTextColorByInt(R.id.ticketDeadLine_tv, R.color.grey_300);
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_personal_voucher;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not voucher identifiers.
        return position;
    }
}
