package com.solrano.sjgslib.bean;

import java.io.Serializable;

/**
 * One face of an unpacked face package: flag is the file name before its first dot, path the file
 * itself; a bean with isDeleteBtn set stands for the delete button that ends each grid page.
 */
public class FaceBean implements Serializable {
    /**
     * Fixed UID: changing it stops previously serialized FaceBeans from being read back.
     */
    private static final long serialVersionUID = 6210475519378806841L;
    public int type;
    public String flag;
    public String path;
    public String packagePath;
    public boolean isDeleteBtn = false;
}
