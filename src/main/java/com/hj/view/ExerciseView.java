/*
 * Shows one multiple-choice exercise with up to four options and reveals the correct answer after
 * the first tap. The constructor inflates the layout and binds arrays indexed 0 to 3 for options A
 * to D. setExercise must run before any click, because onClick reads exercise. answer starts at
 * -1, and once it is set, later taps are ignored, so each view accepts only one choice.
 */
package com.hj.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.structure.Exercise;
import com.hj.utils.ButtonSelector;
import com.hj.utils.Data;

public class ExerciseView implements OnClickListener {

	private Context context;
	private View view;
	private Button next, previous;
	private TextView title, explain;
	private TextView[] optionsText = new TextView[4];
	private RelativeLayout[] selectionOptions = new RelativeLayout[4];
	private ImageView[] selections = new ImageView[4];
	private Exercise exercise;
	/**
	 * -1 means no option has been chosen yet; onClick uses it as the only guard against a second
	 * answer.
	 */
	int answer = -1;

	@SuppressWarnings("deprecation")
	public ExerciseView(Context con) {
		this.context = con;
		view = View.inflate(context, R.layout.exercise, null);
		title = (TextView) view.findViewById(R.id.exercise_title);
		this.optionsText[0] = (TextView) view
				.findViewById(R.id.exercise_selection_texta);
		this.selectionOptions[0] = (RelativeLayout) view
				.findViewById(R.id.exercise_selectiona);
		this.optionsText[1] = (TextView) view
				.findViewById(R.id.exercise_selection_textb);
		this.selectionOptions[1] = (RelativeLayout) view
				.findViewById(R.id.exercise_selectionb);
		this.optionsText[2] = (TextView) view
				.findViewById(R.id.exercise_selection_textc);
		this.selectionOptions[2] = (RelativeLayout) view
				.findViewById(R.id.exercise_selectionc);
		this.optionsText[3] = (TextView) view
				.findViewById(R.id.exercise_selection_textd);
		this.selectionOptions[3] = (RelativeLayout) view
				.findViewById(R.id.exercise_selectiond);
		next = (Button) view.findViewById(R.id.exercise_button_next);
		previous = (Button) view.findViewById(R.id.exercise_button_previous);
		next.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.exercise_next, R.drawable.exercise_next2));
		// Only next gets new params, placed below option D and aligned to its right edge; previous
		// keeps its XML params.
		RelativeLayout.LayoutParams nextlp = new RelativeLayout.LayoutParams(
				(int) (120.0F * Data.WRATE),
				(int) (40.0F * Data.HRATE));
		nextlp.topMargin = (int) (20.0F * Data.HRATE);
		nextlp.rightMargin = (int) (Data.WRATE * 5.0F);
		nextlp.addRule(RelativeLayout.BELOW, selectionOptions[3].getId());
		nextlp.addRule(RelativeLayout.ALIGN_RIGHT, selectionOptions[3].getId());
		next.setLayoutParams(nextlp);

		selections[0] = (ImageView) view
				.findViewById(R.id.exercise_selection_imga);
		selections[1] = (ImageView) view
				.findViewById(R.id.exercise_selection_imgb);
		selections[2] = (ImageView) view
				.findViewById(R.id.exercise_selection_imgc);
		selections[3] = (ImageView) view
				.findViewById(R.id.exercise_selection_imgd);
		explain = (TextView) view.findViewById(R.id.exercise_explain);
	}

	/**
	 * i is the zero-based position of this exercise and total is the number of exercises; both are
	 * used for the title number, the counter and the visibility of the navigation buttons.
	 */
	public void setExercise(Exercise e, int i, int total) {
		this.exercise = e;
		RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(
				(int) (200.0F * Data.WRATE),
				LayoutParams.WRAP_CONTENT);
		textlp.leftMargin = (int) (40.0F * Data.WRATE);
		textlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		String titleText = exercise.getTitle().replace("----", "-").replace(
				"---", "-");
		// 避免----出现在末尾
		if (titleText.indexOf("--") < 6) {
			titleText = titleText.substring(0, 6)
					+ titleText.substring(6).replace("--", "\n--");
		}
		title.setText((i + 1) + "." + titleText);
		title.setTextSize(16);

		int j, optionNum = exercise.getOptionNum();
		// All options share the one textlp instance, which gives each the same width and left
		// margin.
		for (j = 0; j < optionNum; j++) {
			optionsText[j].setText(exercise.getOption(j));
			optionsText[j].setLayoutParams(textlp);
		}
		// Unused options are hidden but never shown again here.
		for (j = optionNum; j < 4; j++) {
			selectionOptions[j].setVisibility(View.INVISIBLE);
		}
		String exam = exercise.getExplain(), ex;
		// "a[br][br]b" becomes "a\nb"; without any [br] tag, a line break is added after each
		// full-width semicolon instead.
		if (exam.indexOf("[br]") != -1) {
			String tag = "[br]";
			ex = exam.replace(tag + tag, tag).replace(tag, "\n");
		} else {
			String tag = "；";
			ex = exam.replace(tag, "；\n");
		}
		explain.setText(ex + "\n" + "\n");

		// The else-if means a single exercise (total 1) hides only previous.
		if (i == 0) {
			previous.setVisibility(View.INVISIBLE);
		} else if (i == total - 1) {
			next.setVisibility(View.INVISIBLE);
		}
		selectionOptions[0].setOnClickListener(this);
		selectionOptions[1].setOnClickListener(this);
		selectionOptions[2].setOnClickListener(this);
		selectionOptions[3].setOnClickListener(this);
		TextView num = (TextView) view.findViewById(R.id.exercise_number);
		// Bold italic covers the whole counter, for example "3 / 10".
		SpannableString n = new SpannableString((i + 1) + " / " + total);
		n.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, n.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		num.setText(n);

	}

	public View getView() {
		return view;
	}

	public Button getNext() {
		return next;
	}

	public Button getPrevious() {
		return previous;
	}

	@Override
	public void onClick(View v) {
		if (answer == -1) {
			v.setBackgroundResource(R.drawable.exercise_selection_unselected_back);
			switch (v.getId()) {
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

			// The correct option's mark is always shown, and the chosen one is shown too when it
			// is wrong; the explanation is revealed after either case.
			selections[exercise.getAnswer()]
					.setBackgroundResource(R.drawable.exercise_right);
			selections[exercise.getAnswer()].setVisibility(View.VISIBLE);
			if (!exercise.check(answer)) {
				selections[answer].setVisibility(View.VISIBLE);
			}
			explain.setVisibility(View.VISIBLE);
			view.invalidate();
		}
	}

}
