/*
 * Opens the detail screen for a tapped purchase record, choosing one of two screens from the type
 * that setViewType stored on the bean. It copies the record's fields into two bean shapes, one for
 * each target, and sends the matching one as the "data" extra.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.content.Intent;
import android.view.View;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.bean.XinPinBean;
import lorrezo.com.unitarycentralchariot.bean.YunGouBean;
import lorrezo.com.unitarycentralchariot.bean.ZuixinJieXiaoBean;

class YunGouItemClickListener implements View.OnClickListener
{

    /**
     * The activity starts the new screen; the intent itself is built with the shared
     * BaseActivity.mContext.
     */
    final YunGouActivity activity;
    final YunGouBean.DataBean data;

    YunGouItemClickListener(YunGouActivity activity, YunGouBean.DataBean bean)
    {
        this.activity=activity;
        data=bean;
    }

    @Override
    public void onClick(View view)
    {
        // Both beans are filled on every tap, though only one is sent.
        ZuixinJieXiaoBean.DataBean dataBean = new ZuixinJieXiaoBean.DataBean();
        XinPinBean.DataBean dataBean1 = new XinPinBean.DataBean();
        dataBean.setId(data.getId());
        // The end time is made a string for this bean.
        dataBean.setQ_end_time(data.getQ_end_time() + "");
        dataBean.setTitle(data.getTitle());
        dataBean.setQ_user_code(data.getQ_user_code());
        dataBean.setQishu(data.getQishu());
        dataBean.setUsername(data.getUsername());
        // The list's thumbnail becomes this bean's image.
        dataBean.setImg(data.getThumb());

        dataBean.setCanyurenshu(data.getCanyurenshu());
        dataBean.setMoney(data.getMoney());
        dataBean.setZongrenshu(data.getZongrenshu());
        dataBean.setContent(data.getContent());
        dataBean.setPicarr(data.getPicarr());


        dataBean1.setId(data.getId());
        dataBean1.setTitle(data.getTitle());
        dataBean1.setQishu(data.getQishu());
        dataBean1.setCanyurenshu(data.getCanyurenshu());
        dataBean1.setMoney(data.getMoney());
        dataBean1.setZongrenshu(data.getZongrenshu());
        dataBean1.setContent(data.getContent());
        dataBean1.setPicarr(data.getPicarr());
        // Type 0, set for records still open, goes to the plain item screen. Any other type goes
        // to the screen for drawn records, whose bean also carries the winner, the winning code
        // and the end time.
        if (data.getType() == 0) {
            Intent intent = new Intent(BaseActivity.mContext, ShangPinXiangXiAcitivity.class);
            intent.putExtra("data", dataBean1);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(BaseActivity.mContext, ShangPinXiangxiZhongJiaAcitivity.class);
            intent.putExtra("data", dataBean);
            activity.startActivity(intent);
        }
    }
}
