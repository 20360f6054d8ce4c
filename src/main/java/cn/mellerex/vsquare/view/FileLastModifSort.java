/*
 * Comparator on last-modified time: sorting with it puts the oldest file first.
 */
package cn.mellerex.vsquare.view;

import java.io.File;
import java.util.Comparator;

class FileLastModifSort implements Comparator<File> {

    // 按最后修改时间排序(第一个参数修改时间最晚则返回1)
    @Override
    public int compare(File file1, File file2) {
        // This returns only -1, 0 or 1. A missing file reports 0 from lastModified, so it sorts
        // before existing files.
        if (file1.lastModified() > file2.lastModified()) {
            return 1;
        } else if (file1.lastModified() == file2.lastModified()) {
            return 0;
        } else {
            return -1;
        }
    }

}
