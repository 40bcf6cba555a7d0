/*
 * Lists a directory's files and folders for picking upload attachments and reports choices back to
 * the hosting AddResActivity. getView binds each FileInfo and marks it selected when its path is
 * already in the shared CAPP.uploadfileMap. A row tap on a folder pushes it onto context.dirList
 * and sends handler message 2. A tap on a file checks its extension and the rank limit before
 * selecting it. With goal 10 a single file is returned through returnResult; otherwise taps toggle
 * selection, adding a CFileM to CAPP with message 61, or sending message 62 with the path on
 * deselect.
 */
package com.solrano.sendtopic.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.utils.UPreference;
import com.solrano.sendtopic.AddResActivity;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.bean.ApkInfo;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.bean.HomeListItemBean;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sendtopic.load.AsynImageLoader;
import com.solrano.sendtopic.util.EditTextUtil;
import com.solrano.sendtopic.util.IconUtil;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.util.Util;
import com.solrano.sendtopic.view.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class FileListAdpter extends BaseAdapter {
    public List<FileInfo> list;
    LayoutInflater inflater;
    public AddResActivity context;
    Handler handler;
    /**
     * Position of the last file returned in goal 10 mode; -1 until one is chosen.
     */
    public int sel_pos = -1;
    boolean isClick = false;
    int goal = 0;
    /**
     * Rank value read once from preferences at construction; -1 when absent, which leaves the apk
     * limit inactive.
     */
    int rankcent = -1;

    public FileListAdpter(AddResActivity context) {
        super();
        this.context = context;
    }

    /**
     * The pool is passed to each row's HomeListItemBean; goal 10 selects single-pick mode, and any
     * other value gives multi-select.
     */
    public FileListAdpter(AddResActivity context, List<FileInfo> list, Handler handler, int goal,
                          ExecutorService pool) {
        super();
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.handler = handler;
        this.goal = goal;
        rankcent = UPreference.getInt(context, "rankcent", -1);
        this.pool = pool;
    }

    private ExecutorService pool;

    @Override
    public int getCount() {
        System.out.println(list.size() + "  =getCount.......");
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A bean is added per inflated row view, not per position, so this list grows only as new row
     * views are created.
     */
    private List<HomeListItemBean> homeListItemBeanList = new ArrayList<HomeListItemBean>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A position past the end of the list yields null instead of throwing.
        if (list.size() <= position) {
            return null;
        }
        System.out.println(position + "  getview.......");
        final ViewHandler vh;

        if (convertView != null) {
            vh = (ViewHandler) convertView.getTag();
        } else {
            vh = new ViewHandler();
            convertView = inflater.inflate(R.layout.post_chose_card_file_item, null);

            vh.img = (ImageView) convertView.findViewById(R.id.ace_post_file_img_id);
            vh.name = (TextView) convertView.findViewById(R.id.ace_post_file_item_name_id);
            vh.content = (TextView) convertView.findViewById(R.id.ace_post_file_item_size_id);
            vh.icon_select = (ImageView) convertView.findViewById(R.id.phone_ace_item_chosed_ico_id);
            vh.layout = (LinearLayout) convertView.findViewById(R.id.post_chose_list_item_lly);
            // The bean is built once per inflated view, with the position of its first bind; later
            // reuse of that view does not update the position.
            vh.homeListItemBean = new HomeListItemBean(context);
            vh.homeListItemBean.setPool(pool).setImgviews(vh.img).setPosition(position);
            homeListItemBeanList.add(vh.homeListItemBean);
            convertView.setTag(vh);

        }
        final FileInfo file = list.get(position);
        if (file == null) {
            return convertView;
        }

        // The selected flag is only ever raised here and never cleared during binding, so it stays
        // true until a tap clears it.
        if (CAPP.uploadfileMap.containsKey(file.filePath)) {
            file.selected = true;
        }

        if (file.selected) {
            vh.icon_select.setVisibility(View.VISIBLE);
        } else {
            vh.icon_select.setVisibility(View.GONE);
        }

        if (file.IsDir) {
            Log.e("", "isdir" + "-----" + position);

            // Tag 0 on the image matches the tag setIcon gives to non-picture icons.
            vh.img.setTag(0);
            vh.img.setImageResource(R.drawable.format_ico128_folder_img);

            vh.name.setText(file.fileName + " (" + file.Count + ")");

            // ModifiedDate is treated as epoch milliseconds, and the pattern prints year,
            // month/day and time separated by spaces.
            Date d = new Date(file.ModifiedDate);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy  MM/dd   HH:mm:ss");
            String filedate = sdf.format(d).toString();
            vh.content.setText(filedate);
            // Folders never show the selection mark, even when flagged as selected.
            vh.icon_select.setVisibility(View.GONE);

        } else {
            Log.e("", "not isdir" + "-----" + position);
            vh.name.setText(file.fileName);
            // Icon loading for files is delegated to MusicAdpter.setIcon3.
            MusicAdpter.setIcon3(context, null, null, vh.img, null, file.filePath, file.fileName, position);

            vh.content.setText(Util.formatSize(file.fileSize));
            vh.name.setText(file.fileName);
        }

        final ViewHandler vh_tmp = vh;
        vh.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("click...........................");
                // currentPath is updated for files as well as folders, before any upload check
                // runs.
                context.currentPath = file.filePath;
                if (file.IsDir) {

                    System.out.println("setOnClickListener......" + context.currentPath);
                    context.dirList.add(file);
                    handler.sendEmptyMessage(2);

                } else {
                    String ext = Util.getEXTByUrl(file.filePath);
                    // The extension is lowercased before checking. Apk files are refused only when
                    // rankcent is from 1 to 299, so values of -1 or 300 let them through.
                    if (!Constant.canUpload(ext.toLowerCase())) {
                        ToastUtil.showToast(context, R.string.tips_cannot_upload);
                        return;
                    } else {
                        if (rankcent > 0 && rankcent < 300 && "apk".equalsIgnoreCase(ext)) {
                            ToastUtil.showToast(context, R.string.tips_cannot_upload_apk_300);
                            return;
                        }
                    }

                    // single selection: return the chosen file directly
                    if (goal == 10) {
                        // In single-pick mode the tap returns here, skipping the toggle and the
                        // CAPP list.
                        vh_tmp.icon_select.setVisibility(View.VISIBLE);
                        context.returnResult(file);
                        sel_pos = position;
                        return;
                    }

                    // Deselecting only clears the flag and posts message 62 with the path; this
                    // method does not change CAPP.uploadfileMap.
                    if (file.selected) {
                        vh_tmp.icon_select.setVisibility(View.GONE);
                        file.selected = false;
                        handler.obtainMessage(62, file.filePath).sendToTarget();
                    } else {
                        // The cap counts entries already in CAPP.uploadfileMap: with 9 a tap is
                        // still accepted, with 10 it is refused.
                        if (CAPP.uploadfileMap.size() > 9) {
                            ToastUtil.showToast(context, R.string.tip_select_pic_num);
                        } else {
                            vh_tmp.icon_select.setVisibility(View.VISIBLE);
                            file.selected = true;

                            CFileM newFilem = new CFileM();

                            newFilem.prevpath = file.filePath;
                            // check is always 1 here because selected was just set; prevpath,
                            // filepathandName and dirPath all take the file path.
                            newFilem.check = file.selected ? 1 : 0;
                            newFilem.filepathandName = file.filePath;
                            newFilem.dirPath = file.filePath;
                            newFilem.size = file.fileSize;
                            newFilem.bitmap = file.bitmap;

                            CAPP.addUploadList(newFilem);
                            handler.obtainMessage(61, file.filePath).sendToTarget();
                        }

                    }
                }
            }
        });

        return convertView;
    }

    public class ViewHandler {
        HomeListItemBean homeListItemBean;
        public ImageView img;
        public TextView name;
        public TextView count;
        public TextView content;
        public ImageView icon_select;
        public LinearLayout layout;
    }

    public void setList(List<FileInfo> list) {
        this.list = list;
    }

    /**
     * Picks an icon by file category and draws it as the view's background. Tag 1 marks pictures
     * and tag 0 the other recognised types; unknown types leave the tag as it was.
     */
    public void setIcon(TextView name, ImageView icon, FileInfo file) {
        FileCategoryHelper.FileCategory type = FileCategoryHelper.getCategoryFromPath(file.filePath);
        Log.e("music adapter", file.filePath + "----" + type + "   " + (type == FileCategoryHelper.FileCategory.Music));
        if (type == FileCategoryHelper.FileCategory.Zip) {
            icon.setTag(0);
            icon.setBackgroundResource(R.drawable.post_ico_sel_rar_img);
        } else if (type == FileCategoryHelper.FileCategory.Apk) {
            icon.setTag(0);
            // For an APK the parsed info supplies both icon and app name, replacing the row's
            // text; when info is null the generic apk image is used.
            ApkInfo info = SystemUtil.getUninstallAPKIcon(context, file.filePath);
            if (info != null) {
                if (info.icon != null) {
                    icon.setBackgroundDrawable(info.icon);
                }
                if (info.appName != null) {
                    name.setText(info.appName);
                }
            } else {
                icon.setBackgroundResource(R.drawable.post_ico_sel_apk_img);
            }

        } else if (type == FileCategoryHelper.FileCategory.Music) {
            icon.setTag(0);
            Bitmap bm3 = IconUtil.getMusicAlbumIcon(context, file.filePath);
            if (bm3 != null) {
                BitmapDrawable bd3 = new BitmapDrawable(bm3);
                icon.setBackgroundDrawable(bd3);
            } else {
                icon.setBackgroundResource(R.drawable.post_ico_sel_music_img);
            }

        } else if (type == FileCategoryHelper.FileCategory.Video) {
            icon.setTag(0);
            Bitmap bm2 = IconUtil.getViedoThumbnail(file.filePath);
            if (bm2 != null) {
                BitmapDrawable bd2 = new BitmapDrawable(bm2);
                icon.setBackgroundDrawable(bd2);
            } else {
                icon.setBackgroundResource(R.drawable.post_ico_sel_video_img);
            }

        } else if (type == FileCategoryHelper.FileCategory.Picture) {
            icon.setTag(1);
            // Without a cached bitmap the placeholder shows first and loading starts; the callback
            // stores the 100 by 100 scaled result in tinfo.bitmap, so the next bind takes the else
            // branch.
            if (file.bitmap == null) {
                icon.setBackgroundResource(R.drawable.post_ico_sel_picture_img);
                loadDrawableFromLocal(icon, file);

            } else {
                BitmapDrawable bd = new BitmapDrawable(file.bitmap);
                icon.setBackgroundDrawable(bd);
            }
        } else {
            icon.setBackgroundResource(R.drawable.post_ico_sel_unknown_img);
        }

    }

    /**
     * 从本地加载图片
     *
     * @param imageView
     * @param tinfo
     * @return
     */
    public Bitmap loadDrawableFromLocal(final ImageView imageView, final FileInfo tinfo) {
        // Returns whatever AsynImageLoader.loadDrawable returns for the path; the callback's
        // scaled bitmap is also kept on the FileInfo.
        Log.i("loadDrawableFromLocal", "开始加载图片..." + tinfo.filePath);
        AsynImageLoader loader = new AsynImageLoader();
        Bitmap bitmap = loader.loadDrawable(imageView, tinfo.filePath, new AsynImageLoader.LoadCallBack() {
            @Override
            public Bitmap load(String imageUrl) {
                tinfo.bitmap = EditTextUtil.zoomBitmap(context, tinfo.filePath, 100, 100);
                return tinfo.bitmap;
            }
        });
        return bitmap;
    }
}
