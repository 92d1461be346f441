package com.raltetix.news.tengzhourb.module.self.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

/**
 * 版本检测: error_code 0 表示有新版本, 1 表示已是最新(error_msg 给出提示)
 */
public class VersionInfoResult extends BaseResponse {
}
