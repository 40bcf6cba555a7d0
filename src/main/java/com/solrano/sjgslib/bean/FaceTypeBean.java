/*
 * Describes one face package on local storage and builds its paged face lists from the files found
 * there. initLocalParams stores the grid size and preferences, derives the unpacked directory and
 * archive paths from packageurl, then calls updateStatus, which reloads facebeanList from that
 * directory and splits it into faceMap pages. The directory counts as ready only when it exists
 * and has entries, and that check also sets downdload_status. While the list is loaded, each
 * face's flag and file path are written to the supplied SharedPreferences.
 */
package com.solrano.sjgslib.bean;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceTypeBean implements Serializable {
    private static final long serialVersionUID = -7283652148180731012L;
    public int columNums;
    public List<FaceBean> facebeanList;
    public Map<Integer, List<FaceBean>> faceMap;
    public int maxRows;
    public String name = "";
    public SharedPreferences sharedPreferences;
    public int type;
    public String img1 = "";
    public String img2 = "";
    public String img3 = "";
    public String packageurl = "";
    public String zip_path = "";
    public String path = "";
    /**
     * Holds one of the three constants below; isLoadAndUnZipFinish sets it to 2 or 0, and nothing
     * in this class sets 1.
     */
    public int downdload_status = 0;
    private final String fix_face = "face";
    public static final int FACE_UN_DOWNDLOAD = 0;
    public static final int FACE_DOWNDLOADDING = 1;
    public static final int FACE_DOWNDLOADD_FINISH = 2;

    public void initLocalParams(int type, int maxRows, int columNums, String faceTotalPackagePath, SharedPreferences sharedPreferences) {
        this.type = type;
        this.maxRows = maxRows;
        this.columNums = columNums;
        this.sharedPreferences = sharedPreferences;
        // With no package URL or base directory, path and zip_path stay empty, so every readiness
        // check returns false and the lists are not built.
        if (TextUtils.isEmpty(this.packageurl) || TextUtils.isEmpty(faceTotalPackagePath)) {
            return;
        }
        initLocalPaths(faceTotalPackagePath);
        updateStatus();
    }

    private void initLocalPaths(String faceTotalPackagePath) {
        // Example: a packageurl ending in "dl/smile.zip" with base "/faces" gives path
        // "/faces/smile" and zip_path "/faces/smile.zip".
        this.path = String.valueOf(faceTotalPackagePath) + File.separator + getPackageNameByUrl(false);
        this.zip_path = String.valueOf(faceTotalPackagePath) + File.separator + getPackageNameByUrl(true);
    }

    public void updateStatus() {
        try {
            // A missing or empty directory discards any cached lists; otherwise existing lists are
            // kept and only rebuilt when null or empty.
            if (!isLoadAndUnZipFinish()) {
                this.facebeanList = null;
                this.faceMap = null;
            }
            if (this.facebeanList == null || this.facebeanList.size() <= 0) {
                this.facebeanList = getFaceBeanList();
            }
            if (this.faceMap == null || this.faceMap.size() <= 0) {
                this.faceMap = filterFacePage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Map<Integer, List<FaceBean>> filterFacePage() {
        Map<Integer, List<FaceBean>> map = null;
        try {
            // Pages are built only when maxRows is above one; an empty face list leaves the map
            // empty, which is turned into null below.
            if (this.facebeanList != null && this.maxRows > 1) {
                map = new HashMap<>();
                List<FaceBean> list1 = new ArrayList<>();
                for (int i = 0; i < this.facebeanList.size(); i++) {
                    // Each page holds maxRows*columNums-1 faces, keeping the last cell for a
                    // delete-button bean. Example: 3 rows of 7 gives 20 per page, so 45 faces make
                    // pages 0 and 1 with 20 faces plus delete, and page 2 with faces 40 to 44 plus
                    // delete.
                    if (i % ((this.maxRows * this.columNums) - 1) == 0) {
                        if (i != 0) {
                            FaceBean fb1 = new FaceBean();
                            fb1.isDeleteBtn = true;
                            list1.add(fb1);
                        }
                        List<FaceBean> list = new ArrayList<>();
                        // The key is the face index divided by the page size, so pages are
                        // numbered 0, 1, 2 in order.
                        map.put(Integer.valueOf(i / ((this.maxRows * this.columNums) - 1)), list);
                        list1 = list;
                    }
                    list1.add(this.facebeanList.get(i));
                    if (i == this.facebeanList.size() - 1 && i % ((this.maxRows * this.columNums) - 1) != 0) {
                        FaceBean fb = new FaceBean();
                        fb.isDeleteBtn = true;
                        list1.add(fb);
                    }
                }
                if (map.size() <= 0) {
                    map = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    private String getPackageNameByUrl(boolean iswithBehide) {
        try {
            if (TextUtils.isEmpty(this.packageurl)) {
                return "face";
            }
            // Takes the text after the last slash; without the extension it cuts at the first dot,
            // so "smile.v2.zip" becomes "smile". A name with no dot makes substring throw, and the
            // catch returns "face".
            String tempt = this.packageurl.substring(this.packageurl.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(tempt)) {
                if (!iswithBehide) {
                    tempt = tempt.substring(0, tempt.indexOf("."));
                }
                if (TextUtils.isEmpty(tempt)) {
                    return "face";
                }
                return tempt;
            }
            return "face";
        } catch (Exception e) {
            e.printStackTrace();
            return "face";
        }
    }

    public boolean isLoadAndUnZipFinish() {
        boolean isFinish = false;
        try {
            // These early returns leave downdload_status unchanged; only a check that reaches the
            // end, or throws, updates it.
            if (TextUtils.isEmpty(this.path)) {
                return false;
            }
            File f = new File(this.path);
            if (!f.exists() || !f.isDirectory()) {
                return false;
            }
            String[] list = f.list();
            if (list == null || list.length <= 0) {
                return false;
            }
            isFinish = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.downdload_status = isFinish ? 2 : 0;
        return isFinish;
    }

    /**
     * True when either the archive file exists or the unpacked directory has entries, so it is
     * true before unzipping as well as after.
     */
    public boolean isLoadingOrZipFinish() {
        boolean res = false;
        try {
            if (TextUtils.isEmpty(this.path) || TextUtils.isEmpty(this.zip_path)) {
                return false;
            }
            File f1 = new File(this.zip_path);
            if (f1.exists()) {
                res = true;
            }
            File f = new File(this.path);
            if (f.exists() && f.isDirectory()) {
                String[] list = f.list();
                if (list != null && list.length > 0) {
                    res = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private List<FaceBean> getFaceBeanList() {
        try {
            if (isLoadAndUnZipFinish()) {
                SharedPreferences.Editor editor = null;
                if (this.sharedPreferences != null) {
                    editor = this.sharedPreferences.edit();
                }
                List<FaceBean> list = new ArrayList<>();
                File file = new File(this.path);
                // If listFiles returns null, this loop throws and the outer catch returns null.
                for (File f : file.listFiles()) {
                    if (f != null) {
                        try {
                            FaceBean bean = new FaceBean();
                            bean.type = 2;
                            String name = f.getName();
                            // The flag is the name before the first dot; a name with no dot, or
                            // starting with one, is used whole.
                            int index = name.indexOf(".");
                            if (index > 0) {
                                bean.flag = name.substring(0, index);
                            } else {
                                bean.flag = name;
                            }
                            bean.path = f.getAbsolutePath();
                            bean.packagePath = this.path;
                            list.add(bean);
                            // Each flag maps to its file path in preferences; a repeated flag
                            // keeps the last file listed, and all writes are committed once after
                            // the loop.
                            if (editor != null && !TextUtils.isEmpty(bean.flag) && !TextUtils.isEmpty(bean.path)) {
                                editor.putString(bean.flag, bean.path);
                            }
                        } catch (Exception e) {
                            // skip entries that cannot be read
                        }
                    }
                }
                if (editor != null) {
                    editor.commit();
                }
                return list;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
