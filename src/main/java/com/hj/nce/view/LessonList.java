/*
 * Shows the lesson list for the current book inside the Library activity's flipper and opens the
 * chosen lesson. The constructor builds the view, title and back button. setData then attaches the
 * adapter, whose row count and row text come from ConstantData, not from the list it is given. A
 * row tap stores the position in ConstantData and runs Init, which loads a LyricList off the UI
 * thread behind a progress dialog and, on success, adds it to the flipper and flips to it.
 */
package com.hj.nce.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.nce.Library;
import com.hj.nce.R;
import com.hj.nce.structure.NCE;
import com.hj.nce.utils.AnimationLoader;
import com.hj.nce.utils.ConstantData;
import com.hj.nce.utils.PrefUtil;

import java.util.List;

public class LessonList{
	
	private Library library;
	private ListView list;
	private LessonListAdapter adapter;
	private View view;
	private TextView title;
	private ImageView num;

	public LessonList(Context context) {
		
		// The context must be the Library activity; any other Context fails this cast with a
		// ClassCastException.
		library = (Library) context;
		library.dispearLibraryOnLesson();
		view = View.inflate(context, R.layout.main, null);
		list = (ListView) view.findViewById(R.id.lesson_list);
		ImageButton back_lessonlist = (ImageButton) view.findViewById(R.id.lessonlist_back);
		back_lessonlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back to the previous child, then drops the child at index 1, which relies
				// on this screen sitting at that index in the flipper.
				library.flipper.showPrevious();
				library.showLibrary();
				library.flipper.removeViewAt(1);
			}
		});
		title = (TextView)view.findViewById(R.id.lessonlist_title);
		String matter ="%s(%d-%d)"; 
		
		// For ordinal 1, from 1 and to 24 the title ends in 2(1-24).
		title.setText(String.format(matter, "新概念英语"+(ConstantData.nce.ordinal()+1), ConstantData.from, ConstantData.to));

		adapter = new LessonListAdapter();
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
				initLoadLesson(position);
			}
		});
	}

	/**
	 * Draws one row for each count from ConstantData.getClassCount(), and row text is read from
	 * ConstantData.getList(), so the list kept by setList only decides whether the damaged-file
	 * toast appears.
	 */
	public class LessonListAdapter extends BaseAdapter {
		List<String> list;
		public void setList(List<String> list) {
			this.list = list;
			if (list == null) {
				Toast.makeText(library, R.string.fileIsDamaged, Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public int getCount() {
			return ConstantData.getClassCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String chapter_text = null;
			// In book 1 a row covers two lessons: with from 1 and position 2 the index is (4+1)/2
			// = 2 by integer division and the label reads 5-6; other books give index 2 and label
			// 3.
			if (ConstantData.nce == NCE.NCE1) {
				chapter_text = ConstantData.getList().get((2*position+(ConstantData.from))/2);
			}else {
				chapter_text = ConstantData.getList().get(ConstantData.from+position-1);
			}
			LayoutInflater inflater=(LayoutInflater)library.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View lessonview = inflater.inflate(R.layout.lessomlist_text, null);
			TextView list_text = (TextView)lessonview.findViewById(R.id.list_text);
			TextView chapter = (TextView)lessonview.findViewById(R.id.chapter_text);
			int temp = ConstantData.from+position;
			if (ConstantData.nce == NCE.NCE1) {
				list_text.setText(""+(2*position+(ConstantData.from))+"-"+(2*position+(ConstantData.from + 1)));
				chapter.setText(chapter_text);
			}else {
				list_text.setText(String.valueOf(temp));
				chapter.setText(chapter_text);
			}
			return lessonview;
		}
	}
	public void initLoadLesson(int position){

		// The tapped row is kept in shared static state before the task starts; Init itself gets
		// no arguments.
		ConstantData.position = position;
		Init init = new Init();
		Integer temp[] = new Integer[0];
		init.execute(temp);
	}
	public class Init extends AsyncTask<Integer, Void, Integer>{

		private ProgressDialog progressDialog;
		private LyricList lyriclist;
		
		@Override
		protected Integer doInBackground(Integer... params) {

			PrefUtil.putSelectMp3(false, library);
			lyriclist = new LyricList(library, null);
			// Set before showNext so the lesson screen slides in from the right.
			library.flipper.setInAnimation(AnimationLoader.rightin);
			library.flipper.setOutAnimation(AnimationLoader.leftout);
			return lyriclist.loadData();
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(library);
			progressDialog.setMessage(library.getText(R.string.loading));
			progressDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			// On 0 nothing is added to the flipper, so the list stays in view with the toast.
			if(result == 0){
				progressDialog.dismiss();
				Toast.makeText(library, R.string.fileIsDamaged, Toast.LENGTH_SHORT).show();
			}else{
				
				// Views are built before data is set, and the LyricList is added before showNext
				// so the flip has a next child to reach.
				lyriclist.initView();
				lyriclist.setData();
				library.flipper.addView(lyriclist);
				library.flipper.showNext();
				progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}
	} 
	
	public void setData(List<String> list){
		
		// The adapter is attached only here, so the list stays empty until setData is first
		// called.
		adapter.setList(list);
		this.list.setAdapter(adapter);
		adapter.notifyDataSetInvalidated();
	}
	public View getView() {
		return view;
	}
}
