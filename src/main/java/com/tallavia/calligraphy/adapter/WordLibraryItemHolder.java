/*
 * Binds one word-library entry, stored as a Blog, to a row: the title is shown, and tapping the
 * row hands the entry to the given change listener. When the list type is -1, an edit button is
 * shown. Tapping it fetches the full blog detail through ApiManager, copies it into a
 * WordLibraryEditDto and opens WordLibraryEditActivity with it; request errors go to
 * ApiHandleUtil.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.WordLibraryEditActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.WordLibraryEditDto;
import com.tallavia.calligraphy.listener.OnWordLibraryChangeListener;

import rx.Subscriber;

public class WordLibraryItemHolder extends RecyclerView.ViewHolder {
    TextView titleTv;
    View layout1;
    View editBtn;
    private Context context;


    public WordLibraryItemHolder(View view, Context context) {
        super(view);
        this.context = context;
        titleTv = view.findViewById(R.id.titleTv);
        editBtn = view.findViewById(R.id.editBtn);
        layout1  =view.findViewById(R.id.layout1);
    }

    public void setData(final Blog wordLibrary, int type, final OnWordLibraryChangeListener onWordLibraryItemClickListener) {
        titleTv.setText(wordLibrary.getTitle());
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case row taps do nothing.
                if(onWordLibraryItemClickListener!=null){
                    onWordLibraryItemClickListener.onChange(wordLibrary);
                }
            }
        });
        // Only type -1 shows the edit button. Any other type hides it, and a click handler left
        // from an earlier bind stays attached but cannot be tapped while the button is gone.
        if (type == -1) {
            editBtn.setVisibility(View.VISIBLE);

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWordLibraryDetail(wordLibrary);
                }
            });
        } else {
            editBtn.setVisibility(View.GONE);
        }
    }

    private void loadWordLibraryDetail(Blog wordLibrary) {
        ApiManager.getInstance(context).getBlogDetail(wordLibrary.getId(), new Subscriber<Blog>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, context, true);
            }

            @Override
            public void onNext(Blog wordLibrary) {
                WordLibraryEditDto wordLibraryEditDto = new WordLibraryEditDto();
                wordLibraryEditDto.setTitle(wordLibrary.getTitle());
                wordLibraryEditDto.setBePublic(wordLibrary.getBePublic());
                wordLibraryEditDto.setContent(wordLibrary.getWordLibraryText());
                wordLibraryEditDto.setBlogId(wordLibrary.getId());

                WordLibraryEditActivity.startMe(context, wordLibraryEditDto);
            }
        });

    }

}
