/*
 * Shows one album: it reads the album id from the launching intent, fetches the album detail, and
 * fills a list of the album's blogs under a header holding the cover image and description. The
 * fetch callback stores the album and calls showData, which appends to the same blogList instance
 * handed to AlbumBlogAdapter, so the rows appear once the wrapping adapter is notified. The
 * loading overlay stays visible until the request completes or fails.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.AlbumBlogAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Album;
import com.tallavia.calligraphy.bean.Blog;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 专辑页面
 */
public class AlbumActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View backImage;
    private TextView titleTv,descriptionTv;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private AlbumBlogAdapter blogAdapter;
    private ImageView coverImage;
    /**
     * Shared with blogAdapter by reference, so rows are added by mutating this list rather than by
     * giving the adapter a new one.
     */
    private List<Blog> blogList=new ArrayList<>();
    private Album album;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1, which is still passed on to the album request.
        Long albumId=getIntent().getLongExtra("albumId",-1);
        setContentView(R.layout.activity_album);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));

        loadingLayout=findViewById(R.id.loadingLayout);
        backImage=findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        titleTv=findViewById(R.id.titleTv);
        blogAdapter=new AlbumBlogAdapter(this,blogList);
        recyclerView=findViewById(R.id.recyclerView);
        LRecylerViewUtil.initRecylerView(this,recyclerView,blogAdapter,null,null);
        loadAlbum(albumId);
    }

    private void showData(){
        titleTv.setText(album.getTitle());
        blogList.addAll(album.getBlogList());
        View headerView= LayoutInflater.from(this).inflate(R.layout.activity_album_header,null);
        // The cast assumes initRecylerView has set an LRecyclerViewAdapter on the list; any other
        // adapter type would throw here.
        recyclerViewAdapter=(LRecyclerViewAdapter)recyclerView.getAdapter();
        recyclerViewAdapter.addHeaderView(headerView);
        recyclerViewAdapter.notifyDataSetChanged();
        coverImage=headerView.findViewById(R.id.coverImage);
        // The cover is loaded only when the album has an image; otherwise the header's default
        // ImageView content stays.
        if(album.getImage()!=null){
            ImageHelper.getInstance(this).disPlayQiniuImage(album.getImage().getPath(),coverImage);
        }
        descriptionTv=headerView.findViewById(R.id.descriptionTv);
        descriptionTv.setText(album.getDescription());
    }

    private void loadAlbum(Long albumId){
        ApiManager.getInstance(this).getAlbumDetail(albumId, new Subscriber<Album>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Rx delivers either onCompleted or onError, so the overlay is hidden in both to
                // cover success and failure.
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e,AlbumActivity.this,true);
            }

            @Override
            public void onNext(Album album) {
                AlbumActivity.this.album=album;
                showData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v==backImage){
            finish();
        }
    }
}
