/*
 * Lists each lyric line of an Article as a pair of English and Chinese texts. setData copies the
 * original and translation of every timelrc into Sentence objects. newView inflates a row and
 * stores its two TextViews in a ViewHolder tag, and bindView reads that tag back and applies the
 * shared reading settings, with the Chinese line set smaller.
 */
package com.hj.nce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.nce.structure.Article;
import com.hj.nce.structure.timelrc;
import com.hj.nce.utils.PrefUtil;

import java.util.ArrayList;

public class SentenceAdapter extends ChangingAdapter<SentenceAdapter.Sentence> {
    private ArrayList<Sentence> sentences;

    public SentenceAdapter(Context context) {
        super(context);
    }

    /**
     * One row's data: en holds the line's original text and cn its translation.
     */
    static class Sentence {
        String en;
        String cn;
    }

    /**
     * Builds a new list in article order, so a row's position equals the index of its line in
     * article.lrclist.
     */
    private ArrayList<Sentence> initData(Article article) {
        ArrayList<Sentence> sentenceArrayList = new ArrayList<SentenceAdapter.Sentence>();
        for (timelrc lrc : article.lrclist) {
            Sentence sentence = new Sentence();
            sentence.cn = lrc.getTranslation();
            sentence.en = lrc.getOriginal();
            sentenceArrayList.add(sentence);
        }
        return sentenceArrayList;
    }

    /**
     * Replaces the previous rows; before the first call getCount returns 0.
     */
    public void setData(Article article) {
        sentences = initData(article);
    }

    @Override
    public int getCount() {
        return sentences != null ? sentences.size() : 0;
    }

    @Override
    public Sentence getItem(int position) {
        return sentences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        // Inflated with a null parent, so the list supplies the row's layout params.
        View row = inflater.inflate(R.layout.sentence_item, null);
        ViewHolder holder = new ViewHolder();
        holder.cnView = (TextView) row.findViewById(R.id.sentence_cn);
        holder.enView = (TextView) row.findViewById(R.id.sentence_en);
        row.setTag(holder);
        return row;
    }

    @Override
    public void bindView(Sentence item, int position, View view) {
        // Needs a row built by newView, because only those rows carry a ViewHolder tag.
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.cnView.setText(item.cn);
        holder.cnView.setGravity(align);
        // The Chinese line is set PrefUtil.dip2px(context, 2) below the chosen size, so it stays
        // smaller than the English line.
        holder.cnView.setTextSize(textSize - PrefUtil.dip2px(getContext(), 2));
        holder.cnView.setLineSpacing(lineSpacing, 1);
        holder.cnView.setTypeface(font);

        holder.enView.setText(item.en);
        holder.enView.setGravity(align);
        holder.enView.setTextSize(textSize);
        holder.enView.setLineSpacing(lineSpacing, 1);
        holder.enView.setTypeface(font);
    }

    private static class ViewHolder {
        public TextView enView;
        public TextView cnView;
    }

}
