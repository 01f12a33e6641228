/*
 * Shows one multiple-choice question with up to four options, its explanation, and previous/next
 * buttons. The constructor inflates the layout and looks up the option rows, texts and mark
 * images. setExercise then fills them from an Exercise and its position in the set. The first tap
 * on an option records the answer, marks the correct option, also marks the chosen one if it is
 * wrong, and shows the explanation. Later taps are ignored because answer is no longer -1. The
 * buttons are exposed through getNext and getPrevious for the caller to wire up.
 */
package com.hj.nce.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.nce.module.RuntimeData;
import com.hj.nce.structure.Exercise;
import com.hj.nce.utils.Check;

/**
 * 习题视图
 */
public class ExerciseView implements View.OnClickListener
{
    /**
     * 所选答案的索引
     */
    int answer = -1;
    
    /**
     * title
     */
    private TextView title;
    
    /**
     * 包裹一道习题的container
     */
    private View view;
    
    /**
     * 选项文字
     */
    private TextView[] optionsText = new TextView[4];
    
    /**
     * 点击选择
     */
    private RelativeLayout[] selectionOptions = new RelativeLayout[4];
    
    /**
     * 对错
     */
    private ImageView[] selections = new ImageView[4];
    
    /**
     * 解释
     */
    private TextView explain;
    
    /**
     * 下一页
     */
    private Button next;
    
    /**
     * 上一页
     */
    private Button previous;
    
    /**
     * 该习题
     */
    private Exercise exercise;
    
    private Context context;
    
    /**
     * Base text size from Check.adjustFontSize. Option texts use one point less.
     */
    private int textSize;

    public ExerciseView(Context con)
    {
        super();
        context = con;
        view = View.inflate(context, R.layout.exercise, null);
        
        textSize = Check.adjustFontSize();
        title = (TextView)view.findViewById(R.id.exercise_title);
        
        // The three arrays share indexes 0 to 3 for rows a to d, matching the answer indexes set
        // in onClick.
        optionsText[0] = (TextView)view.findViewById(R.id.exercise_selection_texta);
        selectionOptions[0] = (RelativeLayout)view.findViewById(R.id.exercise_selectiona);
        optionsText[1] = (TextView)view.findViewById(R.id.exercise_selection_textb);
        selectionOptions[1] = (RelativeLayout)view.findViewById(R.id.exercise_selectionb);
        optionsText[2] = (TextView)view.findViewById(R.id.exercise_selection_textc);
        selectionOptions[2] = (RelativeLayout)view.findViewById(R.id.exercise_selectionc);
        optionsText[3] = (TextView)view.findViewById(R.id.exercise_selection_textd);
        selectionOptions[3] = (RelativeLayout)view.findViewById(R.id.exercise_selectiond);
        // 两个按钮
        next = (Button)view.findViewById(R.id.exercise_button_next);
        previous = (Button)view.findViewById(R.id.exercise_button_previous);
        selections[0] = (ImageView)view.findViewById(R.id.exercise_selection_imga);
        selections[1] = (ImageView)view.findViewById(R.id.exercise_selection_imgb);
        selections[2] = (ImageView)view.findViewById(R.id.exercise_selection_imgc);
        selections[3] = (ImageView)view.findViewById(R.id.exercise_selection_imgd);
        
        explain = (TextView)view.findViewById(R.id.exercise_explain);
    }
    
    public void setExercise(Exercise e, int i, int total)
    {
        exercise = e;
        
        String str;
        // Option text width scales with the screen. With a width rate of 1.5, the text is 300 wide
        // with margins of 12 and 30.
        RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams((int)(200 * RuntimeData.getInstance().getWidthRate()),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textlp.leftMargin = (int)(8 * RuntimeData.getInstance().getWidthRate());
        textlp.rightMargin = (int)(20 * RuntimeData.getInstance().getWidthRate());
        textlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        
        // Four dashes are replaced before three, so "----" becomes "-". Replacing three first
        // would leave "--".
        str = exercise.getTitle().replace("----", "-").replace("---", "-").replace("[br]", "\n");
        // This checks for a "--" in the first six characters and also runs when none is found,
        // since indexOf then returns -1. The cut at 6 needs at least six characters, so a shorter
        // title is shown as it is.
        if (str.length() >= 6 && str.indexOf("--") < 6)
        {
            // For ab--cd--ef the first six characters stay as they are, and each later -- starts a
            // new line: ab--cd, then --ef.
            str = str.substring(0, 6) + str.substring(6).replace("--", "\n--");
        }
        
        // i is zero-based, so the first question is numbered "1.".
        title.setText((i + 1) + "." + str);
        title.setTextSize(textSize);
        // optionNum must be at most 4, because each array holds four entries.
        int optionNum = exercise.getOptionNum();
        for (int j = 0; j < optionNum; j++)
        {
            optionsText[j].setText(exercise.getOption(j));
            optionsText[j].setLayoutParams(textlp);
            optionsText[j].setTextSize(textSize - 1);
        }
        for (int j = optionNum; j < 4; j++)
        {
            // INVISIBLE keeps the unused rows' space, so the layout does not shift.
            selectionOptions[j].setVisibility(View.INVISIBLE);
        }
        
        String strTmp;
        String exam = exercise.getExplain();
        String tag;
        // When [br] markers are present, a doubled [br][br] collapses to one before each becomes a
        // line break. Otherwise each full-width semicolon gets a line break after it.
        if (exam.indexOf("[br]") != -1)
        {
            tag = "[br]";
            strTmp = exam.replace(tag + tag, tag).replace(tag, "\n");
        }
        else
        {
            tag = "；";
            strTmp = exam.replace(tag, "；\n");
        }

        explain.setTextSize(textSize);
        // Two trailing line breaks add space below the explanation.
        explain.setText(strTmp + "\n\n");
        
        // Hides previous on the first question and next on the last one.
        if (i == 0)
        {
            previous.setVisibility(View.INVISIBLE);
        }
        else if (i == total - 1)
        {
            next.setVisibility(View.INVISIBLE);
        }
        
        selectionOptions[0].setOnClickListener(this);
        selectionOptions[1].setOnClickListener(this);
        selectionOptions[2].setOnClickListener(this);
        selectionOptions[3].setOnClickListener(this);
        
        TextView num = (TextView)view.findViewById(R.id.exercise_number);
        // For example, i = 2 and total 10 show "3 / 10" in bold italic.
        SpannableString s = new SpannableString((i + 1) + " / " + total);
        s.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        num.setText(s);
        num.setTextSize(textSize);
    }
    
    /**
     * 返回该Exercise视图
     * 
     * @return view
     */
    public View getView()
    {
        return view;
    }
    
    public Button getNext()
    {
        return next;
    }
    
    public Button getPrevious()
    {
        return previous;
    }
    
    /**
     * 用来选择选项
     */
    public void onClick(final View v)
    {
        // -1 means unanswered. After the first pick, this method does nothing.
        if (answer == -1)
        {
            // Only the tapped row's background changes.
            v.setBackgroundResource(R.drawable.exercise_selection_unselected_back);
            switch (v.getId())
            {
                case R.id.exercise_selectiona:
                    answer = 0;
                    break;
                case R.id.exercise_selectionb:
                    answer = 1;
                    break;
                case R.id.exercise_selectionc:
                    answer = 2;
                    break;
                case R.id.exercise_selectiond:
                    answer = 3;
                    break;
            }
            ScrollView sv = (ScrollView)view.findViewById(R.id.exercise_scroll);
            // Scrolls down by a third of the screen height so the explanation comes into view.
            sv.scrollBy(0, RuntimeData.getInstance().getHeight() / 3);
            
            // getAnswer gives the index of the correct option, whose mark is shown whatever was
            // picked.
            selections[exercise.getAnswer()].setBackgroundResource(R.drawable.exercise_right);
            selections[exercise.getAnswer()].setVisibility(View.VISIBLE);
            // A wrong pick also reveals the mark image on the chosen row.
            if (!exercise.check(answer))
            {
                selections[answer].setVisibility(View.VISIBLE);
            }
            
            explain.setVisibility(View.VISIBLE);
            view.invalidate();
        }
    }
    
}
