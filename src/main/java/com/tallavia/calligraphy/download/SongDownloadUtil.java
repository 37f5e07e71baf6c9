/*
 * Stores and restores song downloads through the shared download task store. addDownloadTask
 * queues a DownLoadTask keyed "SONG_" plus the song id, saving into a folder named after the song,
 * with one full URL per type-1 blog item and a share string joining id, blog id, name and singer
 * name with "_SONG_". It then records a user log entry for the song. getDownloadSongList splits
 * that string back into a Song with id, blog id, name and singer.
 */
package com.tallavia.calligraphy.download;

import android.app.Activity;
import android.content.Context;

import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.Singer;
import com.tallavia.calligraphy.bean.Song;
import com.tallavia.calligraphy.bean.XlFile;
import com.tallavia.calligraphy.util.UserLogUtils;
import com.garvorio.base.download.DownLoadTask;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.download.DownloadPreferrencUtils;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.SdcardUtil;

import java.util.ArrayList;
import java.util.List;

public class SongDownloadUtil {


    /**
     * Reads the stored tasks of type "SONG" and skips all other tasks. Each shareInfo must split
     * into at least four "_SONG_" parts with numeric first two parts, or this throws.
     */
    public static List<Song> getDownloadSongList(Context context){
        //获取所有下载任务
        List<DownLoadTask> downLoadTasks= DownloadPreferrencUtils.getInstance(context).getAllDownloadTask();
        ArrayList<Song> songList=new ArrayList<Song>();
        for (DownLoadTask downLoadTask:downLoadTasks){
            if(!downLoadTask.getType().equals("SONG")){
                continue;
            }
            Song song=new Song();
            // For "7_SONG_3_SONG_Rain_SONG_Lin" this gives id 7, blog id 3, name "Rain" and singer
            // "Lin".
            String []str=downLoadTask.getShareInfo().split("_SONG_");

            song.setId(Long.parseLong(str[0]));
            song.setBlogId(Long.parseLong(str[1]));
            song.setName(str[2]);
            Singer singer=new Singer();
            singer.setName(str[3]);
            song.setSinger(singer);

            for(String strUrl:downLoadTask.getUrlStrList()){
                BlogItem blogItem=new BlogItem();
                blogItem.setType(1);
                XlFile xlFile=new XlFile();
            }

            songList.add(song);
        }
        return songList;
    }


    
    public static void addDownloadTask( Context context, Song song){

        // Both task ids carry a type prefix, so a song and a font with the same numeric id map to
        // different tasks.
        String id="SONG_"+song.getId();


        List<String> urlArrayList=new ArrayList<String>();
        // A null or empty item list still queues a task with no URLs.
        if( song.getBlogItemList()!=null && song.getBlogItemList().size()>0){
            for(BlogItem blogItem: song.getBlogItemList()){
                if(blogItem.getType()== 1){
                    urlArrayList.add(ConstantManager.getInstance().getQiniuFileBaseUrl()+blogItem.getContent());
                }
            }
        }
        // Song name and singer name must not contain "_SONG_", or the parts read back shift
        // position; getSinger must be non-null.
        String shareInfo= song.getId()+"_SONG_"+song.getBlogId()+"_SONG_"+song.getName()+"_SONG_"
                +song.getSinger().getName();
        // Each song downloads into its own folder under the shared download directory, named after
        // the song.
        DownLoadTask downLoadTask=new DownLoadTask(id,"SONG",SdcardUtil.downloadDir+"/"+song.getName(),urlArrayList,shareInfo);
        DownloadHelper.getInstance((Activity)context).addDownload(downLoadTask);
        // Runs only after the task is handed to the helper, logging the song id.
        UserLogUtils.downloadImgLog(song.getId());
    }



}
