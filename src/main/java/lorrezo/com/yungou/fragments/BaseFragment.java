/*
 * Gives fragments the host activity as context and a progress dialog built once in onCreate, which
 * subclasses show and dismiss around their own requests; click handling is left to each subclass.
 */
package lorrezo.com.yungou.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import lorrezo.com.yungou.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    public Dialog dialoge; // 进度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        dialoge = new Dialog(mContext, R.style.progress_dialog);
        dialoge.setContentView(R.layout.dialog);
        dialoge.setCancelable(true);
        // Back can cancel the dialog, but touches outside it are ignored.
        dialoge.setCanceledOnTouchOutside(false);
        dialoge.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
