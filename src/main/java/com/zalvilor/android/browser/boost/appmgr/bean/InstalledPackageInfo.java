/*
 * Parcelable record of an installed app: package, name, path, version, times, sizes and selection
 * flags. Identity rests on packageName only: equals and hashCode both use it, so two records for
 * one package with different sizes are equal and count as duplicates in sets and maps. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. updateTime and
 * installFlags are not among the written fields, so a copy read back from a Parcel holds 0 for
 * both.
 */
package com.zalvilor.android.browser.boost.appmgr.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvilor.android.browser.boost.builder.HashCodeBuilder;

/**
 * 已安装App信息
 */
public class InstalledPackageInfo implements Parcelable {
    /** 包名**/
    public String packageName;
    /**是否安装在SD**/
    public int installInSD;
    /** name 应用程序名称*/
    public String name;
    /** sourcePath 安装路径*/
    public String sourcePath;
    /** versionCode 版本号*/
    public int versionCode=0;
    /**applicationInfo 包安装信息**/
    public ApplicationInfo applicationInfo=null;
    /**installTime 安装时间*/
    public long installTime=0;
    /**使用时间*/
    public long lastUsedTime;
    /**是否可以被移动*/
    public boolean locationAuto=false;
    /**缓存大小*/
    public long cacheSize = 0;
    /**数据大小*/
    public long dataSize = 0;
    /**Apk大小*/
    public long codeSize = 0;
    /**总大小*/
    public long totalSize = 0;
    /**外部存储大小*/
    public long externalSize = 0;
    /**更新时间**/
    public long updateTime = 0;
    /**安装标记**/
    public int installFlags = 0;
    /**
     * Defaults to empty rather than null, and is parceled as a string.
     */
    public String summary = "";
    public boolean isSelected;
    public boolean isChecked= false;


    /**
     * Each read must mirror a write at the same position. lastUsedTime comes last here even though
     * it is declared earlier.
     */
    protected InstalledPackageInfo(Parcel in) {
        packageName = in.readString();
        installInSD = in.readInt();
        name = in.readString();
        sourcePath = in.readString();
        versionCode = in.readInt();
        // ApplicationInfo's class loader is used to rebuild the nested parcelable; a null written
        // by writeParcelable reads back as null.
        applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        installTime = in.readLong();
        // Booleans travel as one byte, with nonzero read as true.
        locationAuto = in.readByte() != 0;
        cacheSize = in.readLong();
        dataSize = in.readLong();
        codeSize = in.readLong();
        totalSize = in.readLong();
        externalSize = in.readLong();
        summary = in.readString();
        isSelected = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        lastUsedTime = in.readLong();
    }

    /**
     * Sets only the package name and ApplicationInfo. Other fields keep their defaults:
     * versionCode 0, summary "", and name and sourcePath null.
     */
    public InstalledPackageInfo(String packName ,ApplicationInfo applicationInfo){
        this.packageName=packName;
        this.applicationInfo=applicationInfo;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof InstalledPackageInfo) {
            InstalledPackageInfo r = (InstalledPackageInfo) obj;
            // Only packageName is compared; sizes, times and flags are ignored.
            return this.packageName.equals(r.packageName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from packageName alone, so objects that are equal under equals get equal hashes.
        return new HashCodeBuilder().append(this.packageName).hashCode();
    }

    @Override
    public String toString() {
        // Only name, installTime, locationAuto and installInSD are shown.
        return new StringBuilder().append("name:").append(name)
                .append(",installTime:").append(installTime)
                .append(",locationAuto:").append(locationAuto)
                .append(",installInSD:").append(installInSD).toString();

    }

    /**
     * Flattens this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(installInSD);
        dest.writeString(name);
        dest.writeString(sourcePath);
        dest.writeInt(versionCode);
        dest.writeParcelable(applicationInfo, flags);
        dest.writeLong(installTime);
        // Written as 1 or 0 and read back as != 0.
        dest.writeByte((byte) (locationAuto ? 1 : 0));
        dest.writeLong(cacheSize);
        dest.writeLong(dataSize);
        dest.writeLong(codeSize);
        dest.writeLong(totalSize);
        dest.writeLong(externalSize);
        dest.writeString(summary);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        // A new field must be appended here and read at the same position in the Parcel
        // constructor.
        dest.writeLong(lastUsedTime);
    }

    /**
     * Parcelable requires a static CREATOR; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<InstalledPackageInfo> CREATOR = new Creator<InstalledPackageInfo>() {
        @Override
        public InstalledPackageInfo createFromParcel(Parcel source) {
            return new InstalledPackageInfo(source);
        }

        @Override
        public InstalledPackageInfo[] newArray(int size) {
            // Array slots start as null.
            return new InstalledPackageInfo[size];
        }
    };
}
