/*
 * Stores and restores font downloads through the shared download task store. addDownloadTask
 * builds a FontDownloadTask keyed "FONT_" plus the blog id, with one full URL per type-4 item and
 * a share string joining id, title, pen type name and font type name with "_FONT_".
 * getDownloadFontList reads every stored task, keeps those of type "FONT", and rebuilds each as a
 * Blog holding only the id and one type-4 item per stored URL.
 */
package com.tallavia.calligraphy.download;

import android.app.Activity;
import android.content.Context;

import com.tallavia.calligraphy.application.MyApplication;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.download.DownLoadTask;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.download.DownloadPreferrencUtils;
import com.garvorio.base.download.FontDownloadTask;
import com.garvorio.base.util.ConstantManager;

import java.util.ArrayList;
import java.util.List;

public class FontDownloadUtil {


    public static List<Blog> getDownloadFontList(Context context){
        //获取所有下载任务
        List<DownLoadTask> downLoadTasks= DownloadPreferrencUtils.getInstance(context).getAllDownloadTask();
        List<Blog> list=new ArrayList<Blog>();
        for (DownLoadTask task:downLoadTasks){
            // Song and other tasks share the store, so the type string filters them out.
            if(!task.getType().equals("FONT")){
                continue;
            }
            Blog blog=new Blog();
            // Only the first part is read back, so title and type names are not restored; for
            // "12_FONT_Title_FONT_Brush_FONT_Kai" str[0] is "12" and the id becomes 12, and a
            // non-numeric first part throws NumberFormatException.
            String []str=task.getShareInfo().split("_FONT_");

            blog.setId(Long.parseLong(str[0]));
            blog.setOutlineItemList(new ArrayList<BlogItem>());
            for(String url:task.getUrlStrList()){
                BlogItem blogItem=new BlogItem();
                blogItem.setType(4);
                // Content here is the full stored URL with the base prefix, unlike the relative
                // content that addDownloadTask reads from a blog.
                blogItem.setContent(url);
                blog.getOutlineItemList().add(blogItem);
            }
            list.add(blog);
        }
        return list;
    }


    
    public static void addDownloadTask( Context context, Blog blog){
        String id="FONT_"+blog.getId();

        List<String> urlArrayList=new ArrayList<String>();
        // A null or empty item list still queues a task, just with no URLs.
        if( blog.getOutlineItemList()!=null && blog.getOutlineItemList().size()>0){
            for(BlogItem blogItem: blog.getOutlineItemList()){
                if(blogItem.getType()==4){
                    urlArrayList.add(ConstantManager.getInstance().getQiniuFileBaseUrl()+blogItem.getContent());
                }
            }
        }

        // Pen type and font type must be non-null.
        String shareInfo=blog.getId()+"_FONT_"+blog.getTitle()+"_FONT_"+blog.getPenType().getName()
                +"_FONT_"+blog.getFontType().getName();
        // Files go to the shared font directory and are handled with the app's file encryption
        // password.
        FontDownloadTask fontDownloadTask=new FontDownloadTask(id,"FONT",MyApplication.FONT_DOWNLOAD_DIR,urlArrayList, shareInfo, Constants.FILE_ENCRYPT_PASSWORD);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        DownloadHelper.getInstance((Activity)context).addDownload(fontDownloadTask);
    }



}
