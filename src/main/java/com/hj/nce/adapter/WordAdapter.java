/*
 * Turns a numbered word list held in one string into rows showing each word, its phonetic symbol
 * and its Chinese meaning. setData splits the text into Word entries, newView stores the row's
 * three TextViews in a ViewHolder tag, and bindView fills them using the shared reading settings.
 * The phonetic symbol is drawn in an Arial font loaded once from assets and kept in a static
 * field.
 */
package com.hj.nce.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.nce.utils.PrefUtil;

import java.util.ArrayList;

public class WordAdapter extends ChangingAdapter<WordAdapter.Word> {
    private ArrayList<Word> words;
    /**
     * Shared by all instances; getNormalTypeface fills it the first time it is called.
     */
    static Typeface mNormal_typeface;

    public WordAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the previous words; before the first call getCount returns 0.
     */
    public void setData(String data) {
        words = initData(data);
    }

    static class Word {
        String enWord;
        String cnWord;
        String symbol;
    }

    private ArrayList<Word> initData(String data) {
        ArrayList<Word> wordArrayList = new ArrayList<WordAdapter.Word>();

        // Splits on list numbers such as "1." or "12.". For "1.apple [x] fruit 2.cat [y] cat
        // animal" this gives "", "apple [x] fruit " and "cat [y] cat animal"; the leading empty
        // piece is dropped below.
        String[] tempFirst = data.trim().split("\\d+\\.");
        for (String s : tempFirst) {
            // Splitting on either bracket turns "apple [x] fruit " into "apple ", "x" and " fruit
            // ". A piece without a pair of brackets, or with nothing after "]" (Java drops
            // trailing empty strings), does not give three parts and is skipped.
            String[] item = s.split("[\\[\\]]");
            if (item.length == 3) {
                Word word = new Word();
                word.enWord = item[0].trim();
                // The brackets were removed by the split, so they are put back around the trimmed
                // symbol.
                word.symbol = '[' + item[1].trim() + ']';
                word.cnWord = item[2].trim();
                wordArrayList.add(word);
            }
        }

        return wordArrayList;
    }

    @Override
    public int getCount() {
        return words != null ? words.size() : 0;
    }

    @Override
    public Word getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        View row = inflater.inflate(R.layout.word_item, null);
        ViewHolder holder = new ViewHolder();
        holder.cnView = (TextView) row.findViewById(R.id.word_cn);
        holder.enView = (TextView) row.findViewById(R.id.word_en);
        holder.symbolView = (TextView) row.findViewById(R.id.word_symbol);
        row.setTag(holder);
        return row;
    }

    /**
     * Needs a row built by newView, because only those rows carry a ViewHolder tag.
     */
    @Override
    public void bindView(Word item, int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.enView.setText(item.enWord);
        holder.enView.setGravity(align);
        holder.enView.setTextSize(textSize);
        holder.enView.setLineSpacing(lineSpacing, 1);
        holder.enView.setTypeface(font);

        // The meaning gets the chosen size, spacing and font but no alignment, so it keeps the
        // gravity set in the layout.
        holder.cnView.setText(item.cnWord);
        holder.cnView.setTextSize(textSize);
        holder.cnView.setLineSpacing(lineSpacing, 1);
        holder.cnView.setTypeface(font);

        holder.symbolView.setText(item.symbol);
        holder.symbolView.setGravity(align);
        // The symbol is set PrefUtil.dip2px(context, 2) below the chosen size and ignores the
        // chosen font, always using the asset font.
        holder.symbolView.setTextSize(textSize - PrefUtil.dip2px(getContext(), 2));
        holder.symbolView.setLineSpacing(lineSpacing, 1);
        holder.symbolView.setTypeface(getNormalTypeface(getContext()));
    }

    private static class ViewHolder {
        public TextView enView;
        public TextView cnView;
        public TextView symbolView;
    }

    /**
     * Loads the asset font on the first call only; later calls, from any instance, return the
     * cached Typeface.
     */
    public static Typeface getNormalTypeface(Context context) {
        if (mNormal_typeface == null) {
            mNormal_typeface = Typeface.createFromAsset(
                    context.getAssets(), "font/arial.ttf");
        }
        return mNormal_typeface;
    }
}
