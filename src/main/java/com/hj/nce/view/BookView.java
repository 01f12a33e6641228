/*
 * Represents one book on the shelf: it inflates the cover tile, tracks whether the book's
 * resources are usable through a Mode value, and reacts to taps. The constructor derives the mode
 * from the BookInfo state. initView must run before setCover, refresh or the delete path, because
 * they use the cover image it looks up. A tap opens the lesson list through InitNext, starts a
 * MainDownloadThread, or offers to pause a running one. A long tap on a ready book deletes its
 * lesson files and resets the state to State_nullRes, which refresh writes through BookDB.
 */
package com.hj.nce.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.nce.Library;
import com.hj.nce.R;
import com.hj.nce.download.MainDownloadThread;
import com.hj.nce.structure.BookInfo;
import com.hj.nce.structure.NCE;
import com.hj.nce.utils.BookDB;
import com.hj.nce.utils.Check;
import com.hj.nce.utils.ConstantData;
import com.hj.nce.utils.PrefUtil;
import com.quavivik.common.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 册章view<br>
 * 册章view类
 * 
 */
public class BookView implements View.OnClickListener
{
    /**
     * 册章view类
     */
    private View view;
    
    /**
     * 封面
     */
    private ImageView book;
    
    /**
     * 下载进度条
     */
    private ProgressBar downloadProgress;
    
    /**
     * 最外层
     */
    private Library context;
    
    /**
     * 该册章信息
     */
    private BookInfo bookinfo;
    
    /**
     * 下载线程
     */
    private MainDownloadThread downthread;
    
    /**
     * 当前册章模式
     */
    private Mode mode;
    
    /**
     * 该册章是否可用
     */
    public enum Mode
    {
        /**
         * OK<br>
         * 不OK<br>
         * 导入中<br>
         * 下载中<br>
         * 
         */
        ready, unready, importing, downloading
    }
    
    /**
     * 
     * 构造方法，重置
     * 
     * @param con 最外层
     * @param b 书籍信息
     */
    public BookView(Context con, BookInfo b)
    {
        // The context must be a Library, or this cast throws ClassCastException. InitNext later
        // uses Library's flipper.
        context = (Library)con;
        bookinfo = b;
        // Sets the starting mode from the stored state. No views exist yet; initView builds them.
        judgeCurrentMode();
    }
    
    /**
     * 书籍初始化
     */
    public void initView()
    {
        // Inflated with no parent; the caller adds getView to its own layout.
        view = View.inflate(context, R.layout.book, null);
        
        // 设置透明背景
        view.setBackgroundColor(Color.TRANSPARENT);
        
        book = (ImageView)view.findViewById(R.id.book_book);
        // The long tap returns true so the tap listener does not also fire.
        book.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(final View v)
            {
                MobclickAgent.onEvent(context, "LongClickDeleteBook");
                // Only a ready book offers deletion. In other modes the long tap is only logged.
                if (mode == Mode.ready)
                {// 弹出的确认对话框
                    AlertDialog message = new AlertDialog.Builder(context).create();
                    message.setMessage("删除资源?");
                    message.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Lesson files sit under resourceRoot/res/<enum name>. deleteAllRes
                            // then also walks the matching amres folder.
                            String enRespath = ConstantData.resourceRoot + "/res/" + bookinfo.getNCE().name();
                            deleteAllRes(enRespath);
                            Toast.makeText(v.getContext(), "删除资源成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    message.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    message.show();
                }
                return true;
            }
        });
        book.setOnClickListener(this);
        
        downloadProgress = (ProgressBar)view.findViewById(R.id.book_seekbar);
        TextView bookNum = (TextView)view.findViewById(R.id.book_num);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "font/impact.ttf");
        bookNum.setTypeface(face, Typeface.BOLD);
        TextView bookClassNum = (TextView)view.findViewById(R.id.book_class_num);
        // ordinal is zero-based, so the first NCE constant is shown as 1.
        bookNum.setText(String.valueOf(bookinfo.getNCE().ordinal() + 1));
        String template = "(%d-%d)";
        // For a book with from 1 and to 72, this shows "(1-72)".
        bookClassNum.setText(String.format(template, bookinfo.getFrom(), bookinfo.getTo()));
        
        // 根据册章的状态读取封面
        setCover();
    }
    
    /**
     * 根据该课程的状态设置图，是否可用
     */
    public void setCover()
    {
        // Only ready shows the normal cover. unready, importing and downloading all show the
        // not-downloaded cover.
        if (getMode() == Mode.ready)
        {
            book.setImageResource(R.drawable.book);
        }
        else
        {
            book.setImageResource(R.drawable.book_undownload);
        }
    }
    
    /**
     * 返回该册章封面
     * 
     * @return book
     */
    public ImageView getBook()
    {
        return book;
    }
    
    /**
     * @return view
     */
    public View getView()
    {
        return view;
    }
    
    /**
     * 根据状态改变内容
     * 
     * @param state
     * @throws Exception
     */
    public void refresh(int state) throws Exception
    {
        // The state changes first, so the BookDB row written below stores the new state. Then
        // judgeCurrentMode re-derives the mode from that state, so any state except State_nullRes
        // ends as ready. initView must have run, because setCover uses the cover image.
        bookinfo.changeState(state);
        if (state == BookInfo.State_allRes)
        {
            mode = Mode.ready;
        }
        setCover();
        BookDB bdb = new BookDB(context);
        bdb.update(bookinfo);
        judgeCurrentMode();
    }
    
    /**
     * 可见时隐藏该视图
     * 
     * @param v
     */
    public void disappear(final View v)
    {
        // Does nothing for null or non-visible views. GONE also frees the view's layout space.
        if (v != null && v.getVisibility() == View.VISIBLE)
        {
            v.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示该视图
     * 
     * @param v
     */
    public void appear(final View v)
    {
        // Unlike disappear, this requires a non-null v.
        v.setVisibility(View.VISIBLE);
    }
    
    /**
     * 根据状态判断是该册是什么状态
     * 
     */
    public void onClick(final View v)
    {
        // The event name joins the NCE value and the book id, such as ClickBookNCE1_3 for NCE1
        // with id 3.
        MobclickAgent.onEvent(context, "ClickBook" + bookinfo.getNCE() + "_" + bookinfo.getBookId());
        switch (v.getId())
        {
            case R.id.book_book:
                int i;
                if (getMode() == Mode.ready)
                {
                    // i is 0 when AM downloads are allowed and 1 when they are not.
                    i = PrefUtil.getAllowAmdownLoad(context) ? 0 : 1;
                    // Worked case: with downloads allowed (i = 0) and state State_onlyEnRes, a tap
                    // starts a download instead of opening lessons. With downloads turned off, the
                    // lesson list opens.
                    if (bookinfo.getState() == BookInfo.State_onlyEnRes && i != 1)
                    {
                        downloadmSure();
                        break;
                    }
                    
                    InitNext init = new InitNext();
                    init.execute();
                }
                else if (getMode() == Mode.unready)
                {
                    downloadmSure();
                }
                else if (getMode() == Mode.downloading)
                {
                    // The pause dialog appears only while the progress bar is showing. Otherwise a
                    // tap in this mode does nothing.
                    if (getSeekBar() != null && getSeekBar().getVisibility() == View.VISIBLE)
                    {// 弹出的确认对话框
                        AlertDialog message = new AlertDialog.Builder(context).create();
                        message.setMessage("暂停下载?");
                        message.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // pause() then re-derives the mode from the stored state through
                                // judgeCurrentMode.
                                mode = Mode.unready;
                                pause();
                            }
                        });
                        message.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
                        message.show();
                    }
                }
                else
                {
                    // Reached only in importing mode.
                    Toast.makeText(context, context.getResources().getText(R.string.beginToImport), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    
    /**
     * 删除该路径下属于本册课程范围的课文文件，并同时处理对应的am目录
     * 
     * @param respath
     */
    private void deleteAllRes(String respath)
    {
        final String NCELESSON = "NCE";
        File enfile = new File(respath);
        int lesson;
        if (enfile.exists())
        {
            File[] f = enfile.listFiles();
            // An empty or unlistable folder returns at once, so neither the amres pass nor the
            // state reset below runs.
            if (f == null || f.length == 0)
            { // 该篇为空文件夹
                return;
            }
            
            for (File file : f)
            {
                String name = file.getName();
                // Files ending in .bat, and names not starting with NCE, are kept.
                if (name.endsWith(".bat") || !name.startsWith(NCELESSON))
                {
                    continue;
                }
                
                try
                {
                    // The lesson number is the three characters just before the last dot, so
                    // NCE1_012.mp3 gives 12. Non-numeric text throws NumberFormatException, and
                    // that file is skipped.
                    lesson = Integer.parseInt(name.substring(name.lastIndexOf(".") - 3, name.lastIndexOf(".")));
                    if (bookinfo.getNCE() == NCE.NCE1)
                    {
                        // For NCE1 the number is doubled before the range check. With from 1 and
                        // to 72, lesson 12 gives 24 and is deleted, while lesson 40 gives 80 and
                        // is kept.
                        if (lesson * 2 > bookinfo.getTo() || lesson * 2 < bookinfo.getFrom())
                        {
                            continue;
                        }
                        file.delete();
                    }
                    else
                    {
                        // Other books compare the number directly against from and to, inclusive
                        // at both ends.
                        if (lesson < bookinfo.getFrom() || lesson > bookinfo.getTo())
                        {
                            continue;
                        }
                        file.delete();
                    }
                }
                catch (NumberFormatException e)
                {
                    // 该文件的文件名不是标准格式的
                    continue;
                }
            }
            String amfilepath = ConstantData.resourceRoot + "/amres/" + bookinfo.getNCE().name();
            // The second pass runs on the amres folder. When this call already is that pass,
            // respath equals the path and the recursion stops after one level.
            if (!respath.equals(amfilepath))
            { // 防止递归
                deleteAllRes(amfilepath);
            }
        }
        try
        {
            // Runs even when the folder did not exist, and once per pass, so a normal delete
            // resets the state to State_nullRes twice.
            this.refresh(BookInfo.State_nullRes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void setMode(String mode)
    {
        // valueOf needs an exact, case-sensitive constant name such as "ready". Any other string
        // throws IllegalArgumentException.
        this.mode = Mode.valueOf(mode);
    }
    
    /**
     * 网络可用时开始下载
     */
    private void downloadmSure()
    {
        // Without a network, only a toast is shown and the mode is left as it was.
        if (!NetworkUtils.isNetWorkAvailable(context))
        {
            Toast.makeText(context, R.string.netNotAvailable, Toast.LENGTH_SHORT).show();
        }
        else
        {
            download();
        }
    }
    
    /**
     * 下载
     */
    public void download()
    {
        // The mode is set before the thread starts. Each call creates a new thread and replaces
        // the reference to any earlier one.
        mode = Mode.downloading;
        downthread = new MainDownloadThread(context, this);
        downthread.start();
    }
    
    /** 暂停 **/
    public void pause()
    {
        // The mode comes back from the stored state, so a book whose state is not State_nullRes
        // returns to ready.
        judgeCurrentMode();
        if (downloadProgress != null)
        {
            downloadProgress.setVisibility(View.GONE);
        }
        if (downthread != null)
        {
            // Only the thread most recently started by download is paused.
            downthread.pause();
        }
    }
    
    /**
     * 判断书的状态
     */
    public void judgeCurrentMode()
    {
        // importing is never chosen here; only setMode can set it.
        if (this.bookinfo.getState() == BookInfo.State_nullRes)
        {
            mode = Mode.unready;
        }
        else
        {
            mode = Mode.ready;
        }
    }
    
    /**
     * 连接失败
     */
    public void connectFailed()
    {
        // Other modes are left untouched, so a failure reported after a pause changes nothing.
        if (mode == Mode.downloading)
        {
            mode = Mode.unready;
        }
    }
    
    /**
     * 恢复
     */
    public void resume()
    {
        // download sets downloading again and starts a fresh MainDownloadThread rather than
        // continuing the old one.
        mode = Mode.downloading;
        download();
    }
    
    /**
     * 取得BOOKINFO
     * 
     * @return bookinfo
     */
    public BookInfo getBookinfo()
    {
        return bookinfo;
    }
    
    /**
     * @return bar
     */
    public ProgressBar getSeekBar()
    {
        return downloadProgress;
    }
    
    /**
     * @param mode 要设置的 mode
     */
    public void setMode(Mode mode)
    {
        this.mode = mode;
    }
    
    /**
     * @return mode
     */
    public Mode getMode()
    {
        return mode;
    }
    
    public BookView getBookView()
    {
        return this;
    }
    
    public RelativeLayout getButtonRL()
    {
        return null;
    }
    
    public void loadLessonList()
    {
        // Opens the lesson list directly, without the mode and state checks that onClick applies.
        InitNext init = new InitNext();
        init.execute();
    }
    
    /**
     * 创建线程读取文件
     * 
     */
    private class InitNext extends AsyncTask<Void, Void, Integer>
    {
        /**
         * Created in onPreExecute and dismissed on every branch of onPostExecute.
         */
        private ProgressDialog progressDialog;
        
        private LessonList lessonlist;
        
        @Override
        protected void onPreExecute()
        {
            // onPreExecute runs on the UI thread, so the dialog shows before the background load
            // starts.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(R.string.loading));
            progressDialog.show();
            super.onPreExecute();
        }
        
        @Override
        protected Integer doInBackground(final Void... params)
        {
            // Loads the book's data off the UI thread. onPostExecute reads the result back through
            // ConstantData.getList, and the returned Integer is always null.
            ConstantData.init(getBookinfo());
            return null;
        }
        
        @Override
        protected void onPostExecute(final Integer result)
        {
            // A missing SD card and an empty list both end here with a toast, and no list is
            // shown.
            if (!Check.checkSDcard())
            {
                Toast.makeText(context, R.string.conNotFindSDCard, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
            else if (ConstantData.getList().size() == 0)
            {
                Toast.makeText(context, R.string.listFileDamaged, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
            else
            {
                // The list hides the shelf's title as it is made, so it is made only when it opens.
                lessonlist = new LessonList(context);
                lessonlist.setData(ConstantData.getList());
                lessonlist.getView().setTag(1);
                try
                {
                    // addView throws IllegalStateException when the child already has a parent.
                    // That is only logged, and showNext still runs.
                    context.flipper.addView(lessonlist.getView());
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
                context.flipper.showNext();
                
                progressDialog.dismiss();
                super.onPostExecute(result);
            }
        }
    }
}
