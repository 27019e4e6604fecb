/*
 * Base screen for the app's activities: onCreate sets a portrait, title-less window, inflates the
 * subclass's layout, builds a transparent progress dialog and finds the optional title bar views,
 * then calls the subclass hooks in a fixed order of initView, OnActCreate, setLisenter and
 * initData. The other methods fill in the shared title bar (title text, left back image, right
 * text or image) when the layout includes it, and offer toast, keyboard, click and logging
 * helpers. Methods guarded by loadTitle do nothing if the layout has no center title view.
 */
package lorrezo.com.yungou;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseActivity extends FragmentActivity implements OnClickListener {
    public static String szImei;
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Static, so it holds whichever BaseActivity ran onCreate most recently; MainActivity's tab
     * listener reads it.
     */
    public static Context mContext;
    public LayoutInflater mInflater;
    public Dialog dialoge;


    /**
     * Options for round images: RoundedBitmapDisplayer(100) rounds corners with a 100 pixel
     * radius, and loadcircle shows while the image loads.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(100)).showImageOnLoading(R.drawable.loadcircle).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView below, otherwise Android
        // throws when the content is already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mInflater = LayoutInflater.from(BaseActivity.this);
        // A subclass returning 0 gets no content view, and the title lookups below then all return
        // null.
        if (getLayout() != 0)
            setContentView(getLayout());
        mContext = this;
        dialoge = new Dialog(this, R.style.progress_dialog);
        dialoge.setContentView(R.layout.dialog);
        dialoge.setCancelable(true);
        dialoge.setCanceledOnTouchOutside(false);
        dialoge.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // These lookups depend on the content view set above and return null for any view the
        // layout lacks.
        title_left_image = (ImageView) findViewById(R.id.title_img_left);
        title_center_text = (TextView) findViewById(R.id.title_tv_title);
        title_right_text = (TextView) findViewById(R.id.title_tv_right);
        // Only the center title's presence sets loadTitle, which then gates setLeftRedBack,
        // setLeftImage, setRightText(String) and setTitlte for the left image and right text as
        // well.
        loadTitle = title_center_text != null;
        // Views are found first, then OnActCreate, listeners and data, so initData can use
        // everything the earlier hooks set up.
        initView();
        OnActCreate(savedInstanceState);
        setLisenter();
        initData();
    }

    /**
     * Runs after initView and before setLisenter, receiving the saved state passed to onCreate.
     */
    public abstract void OnActCreate(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void setLisenter();

    public abstract void initView();

    public abstract int getLayout();


    /**
     * Finds the right text view by id on each call, so it does nothing rather than fail when the
     * layout lacks it.
     */
    public void setRightTextName(String str, OnClickListener onClickListener) {
        TextView tv = (TextView) findViewById(R.id.title_tv_right);
        if (tv != null) {
            tv.setText(str);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(onClickListener);
        }
    }


    /**
     * 标题上面加返回键
     */
    public void setTitleAndBack(CharSequence title) {
        // Tapping the title itself finishes the activity; unlike setTitle, the title's visibility
        // is left as the layout set it.
        TextView tv = (TextView) findViewById(R.id.title_tv_title);
        if (tv != null) {
            tv.setText(title);
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    /**
     * 标题上面加返回键
     */
    public void setLeftBack() {
        // Finds the left image by id instead of relying on loadTitle, so it works even without a
        // center title.
        ImageView tv = (ImageView) findViewById(R.id.title_img_left);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    public void setright(int type, final int displayid, final Intent intent) {
        ImageView img = (ImageView) findViewById(R.id.title_right);

        // Only type 1 acts: it shows the right image using displayid and starts intent on tap; any
        // other type leaves the image as the layout set it.
        if (type == 1) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(displayid);
            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * 标题中间设置字体
     */
    @Override
    public void setTitle(CharSequence title) {
        // Overriding Activity.setTitle sends titles to the custom title view instead of the window
        // title; Activity.setTitle(int) resolves its string and lands here too.
        TextView tv = (TextView) findViewById(R.id.title_tv_title);
        if (tv != null) {
            tv.setText(title);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题中间设置字体,去掉图标
     */
    public void setTitleNoPic(CharSequence title) {
        TextView tv = (TextView) findViewById(R.id.title_tv_title);
        if (tv != null) {
            tv.setText(title);
            // Clearing all four compound drawables removes any icon the layout put beside the
            // title.
            tv.setCompoundDrawables(null, null, null, null);
        }
    }


    private Button title_left_text;
    private ImageView title_left_image;
    private TextView title_center_text;
    private ImageView title_center_right_image;
    private TextView title_right_text;
    private ImageView title_right_image;
    private RelativeLayout title_rel;
    private ImageView search_left_img;
    private EditText search_center_et;
    private Button search_right_btn;
    private Toast toast;
    /**
     * Set once in onCreate: true only when the layout has the center title view.
     */
    private boolean loadTitle = false;
    private boolean loadSearch = false;




    /**
     * 隐藏软键盘
     */
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from;
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 左侧返回
     */
    public void setLeftRedBack() {
        if (loadTitle) {
            title_left_image.setVisibility(View.VISIBLE);
            title_left_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 图片左侧按钮
     */
    public void setLeftImage(final int resid, OnClickListener listener) {
        if (loadTitle) {
            title_left_image.setVisibility(View.VISIBLE);
            title_left_image.setImageResource(resid);
            title_left_image.setOnClickListener(listener);
        }
    }

    /**
     * 右侧文字按钮
     */
    public void setRightText(String info, OnClickListener listener) {
        // Looks the view up again instead of checking loadTitle, which also refreshes the cached
        // field.
        title_right_text = (TextView) findViewById(R.id.title_tv_right);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText(info);
        title_right_text.setOnClickListener(listener);
    }

    /**
     * 右侧文字按钮
     */
    public void setRightText(String info) {
        if (loadTitle) {
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText(info);
        }
    }


    /**
     * 标题栏标题
     */
    public void setTitlte(String title) {
        if (loadTitle) {
            title_center_text.setVisibility(View.VISIBLE);
            title_center_text.setText(title);
        }
    }

    /**
     * 显示吐司
     */
    public void showToast(String info) {
        // Cancelling the previous toast makes the new text appear at once instead of queuing
        // behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
        toast.setText(info);
        toast.show();
    }

    /**
     * Returns the view, or null when the id isn't in the layout, so callers can bind a listener
     * and keep the view in one call.
     */
    public View setViewClick(final int viewid, OnClickListener clickListener) {
        View v = findViewById(viewid);
        if (null != v)
            v.setOnClickListener(clickListener);
        return v;
    }


    /**输出到log*/
    public void getTAG(String text) {
        // Logs at info level under the fixed tag "test"; the overload below takes its own tag.
        Log.i("test", text);
    }

    public void getTAG(String TAG, String text) {
        Log.i(TAG, text);
    }

    /**
     * Copies the bundled ic_logo.png asset to the root of external storage, overwriting any file
     * there, and returns that path, or null if any IOException occurs.
     */
    public String getLogo() {
        String path = null;
        try {
            InputStream in = getResources().getAssets().open("ic_logo.png");
            File file = new File(Environment.getExternalStorageDirectory(), "ic_logo.png");
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; writing only len bytes keeps a final partial chunk
            // from being padded with stale buffer data.
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            in.close();
            return Environment.getExternalStorageDirectory() + "/" + "ic_logo.png";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }


}
