/*
 * Base class for the app's screens. onCreate sets up the window with no title bar, pan-on-keyboard
 * and portrait lock, sets the subclass layout, and builds a loading dialog. It then caches the
 * optional title-bar views and calls the subclass hooks in a fixed order: initView, OnActCreate,
 * setLisenter, initData. Some title helpers look the view up by id on each call and do nothing
 * when it is absent. Others use the cached fields and run only when loadTitle is set. The class
 * also shares a static context, a rounded image display option, and a toast helper that replaces
 * the previous toast.
 */
package lorrezo.com.unitarycentralchariot;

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

/**
 * 得到布局，并且封装自己常用的简单逻辑
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = BaseActivity.class.getSimpleName();
    private ImageView title_left_image, title_right_image, title_center_right_image, search_left_img;
    private EditText search_center_et;
    /**
     * title_center_text and title_right_text are filled in onCreate; the two-argument setRightText
     * looks title_right_text up again and reassigns it.
     */
    private TextView title_center_text, title_right_text;
    private Button title_left_text, search_right_btn;
    /**
     * Keeps the last toast so showToast can cancel it before showing the next one.
     */
    private Toast toast;
    private RelativeLayout title_rel;
    /**
     * True only when the layout contains title_tv_title. It gates setLeftRedBack, setLeftImage,
     * setRightText(String) and setTitlte, which assume the left image and right text views exist
     * alongside that title.
     */
    private boolean loadTitle = false;
    private boolean loadSearch = false;
    public LayoutInflater mInflater;
    /**
     * Static and overwritten in every onCreate, so it refers to the most recently created
     * BaseActivity; MainActivity reads it from its tab listener.
     */
    public static Context mContext;
    public static String szImei;
    /**
     * Loading dialog built in onCreate: the back key can cancel it, but a touch outside cannot.
     */
    public Dialog dialoge;
    // Create the default the ImageOptions
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(100)).showImageOnLoading(R.drawable.loadcircle).build();

    /**
     * requestWindowFeature must run before setContentView, because the platform rejects feature
     * requests once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*去掉activity标题*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mInflater = LayoutInflater.from(this);
        // When a subclass returns 0, no content view is set, every findViewById below yields null,
        // and loadTitle ends up false.
        if (getLayout() != 0) {
            setContentView(getLayout());
        }
        mContext = this;
        dialoge = new Dialog(mContext, R.style.progress_dialog);
        dialoge.setContentView(R.layout.dialog);
        dialoge.setCancelable(true);
        dialoge.setCanceledOnTouchOutside(false);
        // A transparent window background means only the dialog layout's own drawing is visible.
        dialoge.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        title_left_image = (ImageView) findViewById(R.id.title_img_left);
        title_center_text = (TextView) findViewById(R.id.title_tv_title);
        title_right_text = (TextView) findViewById(R.id.title_tv_right);
        loadTitle = title_center_text != null;
        // initView runs before OnActCreate so that subclass create logic can use the views it
        // found. Listeners are set after both, and data loading comes last, when views and
        // listeners are ready.
        initView();
        OnActCreate(savedInstanceState);
        setLisenter();
        initData();
    }

    /**
     * 显示右侧文本
     *
     * @param name
     * @param listener
     */
    public void setRightTextName(String name, View.OnClickListener listener) {
        // Looked up on every call, so this is a no-op when the current layout has no
        // title_tv_right.
        TextView text = (TextView) findViewById(R.id.title_tv_right);
        if (text != null) {
            text.setText(name);
            text.setVisibility(View.VISIBLE);
            text.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitleAndBack(CharSequence title) {
        // Besides setting the text, it makes a tap on the title finish this activity.
        TextView tv = (TextView) findViewById(R.id.title_tv_title);
        if (tv != null) {
            tv.setText(title);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * 显示返回按钮
     */
    public void setLeftBack() {
        ImageView img = (ImageView) findViewById(R.id.title_img_left);
        if (img != null) {
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Only order == 1 has an effect; any other value leaves the right image untouched. When order
     * is 1, the layout must contain title_right. Each tap starts the same intent again.
     */
    public void setright(int order, int img, final Intent intent) {
        ImageView imgRight = (ImageView) findViewById(R.id.title_right);
        if (order == 1) {
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setImageResource(img);
            imgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        // Overrides Activity.setTitle without calling super, so only the layout's title view
        // changes, and only if it exists.
        TextView tv = (TextView) findViewById(R.id.title_tv_title);
        if (tv != null) {
            tv.setText(title);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题 无图片
     *
     * @param title
     */
    public void setTitleNoPic(CharSequence title) {
        TextView tv = (TextView) findViewById(R.id.title_tv_title);
        if (tv != null) {
            tv.setText(title);
            // Clearing all four compound drawables removes any icon drawn beside the title text.
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view is needed because its window token is what the keyboard is hidden from;
        // without one there is nothing to pass.
        if ((imm.isActive() && getCurrentFocus() != null)) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 这里执行activity的OnCreate，这样子类只需要实现这个方法，而不许要重写oncreate了
     *
     * @param savedInstanceState
     */
    public abstract void OnActCreate(Bundle savedInstanceState);

    /**
     * 布局
     *
     * @return
     */
    public abstract int getLayout();

    /**
     * 初始化布局
     */
    public abstract void initView();


    /**
     * 设置渲染视图监听
     */
    public abstract void setLisenter();

    /**
     * 数据加载
     */
    public abstract void initData();

    /**
     * 设置标题是否需要左边的红色返回
     */
    public void setLeftRedBack() {
        if (loadTitle) {
            title_left_image.setVisibility(View.VISIBLE);
            title_left_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setLeftImage(int res, View.OnClickListener listener) {
        if (loadTitle) {
            title_left_image.setVisibility(View.VISIBLE);
            title_left_image.setImageResource(res);
            title_left_image.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题右侧文本及点击事件
     *
     * @param text
     * @param listener
     */
    public void setRightText(String text, View.OnClickListener listener) {
        // Unlike the one-argument overload, this one is not gated by loadTitle and looks the view
        // up again, so the layout must contain title_tv_right.
        title_right_text = (TextView) findViewById(R.id.title_tv_right);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText(text);
        title_right_text.setOnClickListener(listener);
    }

    /**
     * 设置右侧文本
     *
     * @param text
     */
    public void setRightText(String text) {
        if (loadTitle) {
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText(text);
        }
    }

    /**
     * 设置标题文本
     *
     * @param text
     */
    public void setTitlte(String text) {
        if (loadTitle) {
            title_center_text.setVisibility(View.VISIBLE);
            title_center_text.setText(text);
        }
    }

    /**
     * 注册点击事件
     *
     * @param id
     * @return
     */
    public View setViewClick(int id, View.OnClickListener listener) {
        // Returns the found view, or null when the id is absent, so callers can keep using it
        // after attaching the listener.
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * 输出log
     *
     * @param text
     */
    public void getTAG(String text) {
        // Every message goes out at info level under the fixed tag "test".
        Log.i("test", text);
    }

    /**
     * 输出log
     *
     * @param tag
     * @param text
     */
    public void getTAG(String tag, String text) {
        Log.i(tag, text);
    }

    /**
     * 存储图片到本地
     */
    public String getLogo() {
        // Copies the bundled asset ic_logo.png to the root of external storage and returns the
        // file's full path. On any IOException it prints the stack trace and returns null, so
        // callers must handle null.
        InputStream inputStream = null;
        try {
            inputStream = getResources().getAssets().open("ic_logo.png");
            File file = new File(Environment.getExternalStorageDirectory(), "ic_logo.png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = -1;
            // read returns -1 at the end of the stream, and only len bytes are written each time.
            // For example, a 2500-byte asset is copied as 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
            // The path is built from the same directory and name as the file written above.
            return Environment.getExternalStorageDirectory() + File.separator + "ic_logo.png";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showToast(String text) {
        // Cancelling first lets rapid calls replace the message on screen instead of queueing
        // toasts one after another.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

}
