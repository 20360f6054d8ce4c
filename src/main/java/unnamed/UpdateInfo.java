package unnamed;

/**
 *
 * 检查版本更新结果DTO
 *
 */
public final class UpdateInfo {

    /**
	 * 是否有更新
	 */
    public boolean hasUpdate = false;
    /**
	 * 更新地址
	 */
    public String url;
    /**
	 * 更新说明
	 */
    public String message = "暂无更新信息";
    /**
	 * 版本号
	 */
    public String version;

}
