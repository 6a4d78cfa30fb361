/*
 * Binds the talrilix.response.json properties that turn wrapping on or off, name the version
 * request header, and map each header value to a ResponseResult class.
 */
package cn.talrilix.module.response.json.config;

import cn.talrilix.module.response.json.ResponseResult;

import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@Data
@ConfigurationProperties(prefix = JsonResponseConfiguration.PREFIX)
public class JsonResponseConfiguration {
    /**
     * The annotation above uses this constant, so bound keys read like
     * talrilix.response.json.header.
     */
    protected static final String PREFIX = "talrilix.response.json";
    /**
     * 是否启用
     */
    private boolean enable = true;
    /**
     * 版本请求头
     */
    private String header = "version";
    /**
     * 包装类版本
     */
    private Map<String, Class<ResponseResult<Object>>> versions;
}
