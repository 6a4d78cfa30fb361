/*
 * Controller advice that wraps controller response bodies, and exceptions thrown by handlers, in
 * the ResponseResult class configured for the version named in a request header. Because supports
 * accepts everything, beforeBodyWrite sees every body. It returns the body unchanged when wrapping
 * is disabled, the body is already a ResponseResult, or the header name, version value, versions
 * map or mapped class is missing. The exception method does the same lookup, but reads the header
 * from the current servlet request; when no wrapper applies, it rethrows the exception inside a
 * RuntimeException.
 */
package cn.talrilix.module.response.json.handler;

import cn.talrilix.module.response.json.ResponseResult;
import cn.talrilix.module.response.json.config.JsonResponseConfiguration;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 响应实体统一处理类
 *
 */
@Slf4j
@RestControllerAdvice
public class JsonResponseBodyHandler implements ResponseBodyAdvice<Object> {
    @Autowired
    private JsonResponseConfiguration jsonResponseConfiguration;
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * 是否开启响应实体重写,默认开启所有
     *
     * @param returnType    响应实体
     * @param converterType 转化类型
     * @return true/false
     */
    @Override
    public boolean supports(@NonNull MethodParameter returnType, @NonNull Class<? extends HttpMessageConverter<?>> converterType) {
        // Returning true sends every body, for every converter, through beforeBodyWrite, so all
        // filtering happens there.
        return true;
    }

    /**
     * 重写body,当配置开启后,匹配版本:实体包装,如未匹配正确则返回原实体
     *
     * @param body                  实体
     * @param returnType            响应实体信息
     * @param selectedContentType   响应实体介质
     * @param selectedConverterType 转化类型
     * @param request               请求
     * @param response              响应
     * @return 包装类或实体
     */
    @Override
    public Object beforeBodyWrite(Object body, @NonNull MethodParameter returnType, @NonNull MediaType selectedContentType, @NonNull Class<? extends HttpMessageConverter<?>> selectedConverterType, @NonNull ServerHttpRequest request, @NonNull ServerHttpResponse response) {
        // 非开启状态/已手动包装则不处理
        if (!jsonResponseConfiguration.isEnable() || body instanceof ResponseResult) {
            // The instanceof check stops a wrapper from being wrapped twice, including the wrapper
            // that the exception method below returns, which also passes through this advice.
            return body;
        }
        // 无版本请求头/无版本配置/无该版本包装类自动返回原实体不进行处理
        var header = jsonResponseConfiguration.getHeader();
        if (!StringUtils.hasText(header)) {
            return body;
        }
        // Only the first header value is used: for example, headers version: v1 and version: v2
        // select v1.
        var version = request.getHeaders().getFirst(header);
        if (!StringUtils.hasText(version)) {
            return body;
        }
        if (jsonResponseConfiguration.getVersions() == null) {
            return body;
        }
        // Map lookup uses equals on the key, so v1 and V1 pick different entries.
        var clazz = jsonResponseConfiguration.getVersions().get(version);
        if (clazz == null) {
            return body;
        }
        // 尝试包装并返回包装后实体
        try {
            // A fresh wrapper is built per response through the no-arg constructor; if that fails,
            // the catch below returns the original body.
            var result = clazz.newInstance().result(body);
            // String 转换器只能写出字符串, 包装类先序列化为 JSON
            if (StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)) {
                // The content type is set before the converter writes, so the converter does not
                // apply its default text type to the JSON text.
                response.getHeaders().setContentType(MediaType.APPLICATION_JSON);
                return objectMapper.writeValueAsString(result);
            }
            return result;
        } catch (InstantiationException | IllegalAccessException | JsonProcessingException e) {
            // A failure to instantiate or serialize falls back to the unwrapped body instead of
            // failing the response.
            return body;
        }
    }

    /**
     * 全局异常捕获通过版本请求头返回对应的异常实体包装类实体
     *
     * @param ex 异常
     * @return 异常实体
     */
    @ExceptionHandler(Exception.class)
    public Object exception(Exception ex) {
        // Every exception is logged here, including those rethrown below.
        log.error("全局捕获未知异常", ex);
        // 未开启自动返回原异常
        if (!jsonResponseConfiguration.isEnable()) {
            // Rethrowing inside a RuntimeException hands the error back to the framework instead
            // of producing a wrapped body.
            throw new RuntimeException(ex);
        }
        // 未定义版本请求头/版本请求头内容为null/版本类为null,返回原异常
        var header = jsonResponseConfiguration.getHeader();
        if (!StringUtils.hasText(header)) {
            throw new RuntimeException(ex);
        }
        // The exception method receives only the exception, so the request comes from the
        // thread-bound context; the cast assumes a servlet request.
        var attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Throws IllegalArgumentException when no request is bound to the current thread.
        Assert.notNull(attributes, "请求属性不能为空");
        var request = attributes.getRequest();
        // HttpServletRequest.getHeader returns the first value, matching the lookup in
        // beforeBodyWrite.
        var version = request.getHeader(header);
        if (!StringUtils.hasText(version)) {
            throw new RuntimeException(ex);
        }
        if (jsonResponseConfiguration.getVersions() == null) {
            throw new RuntimeException(ex);
        }
        var clazz = jsonResponseConfiguration.getVersions().get(version);
        if (clazz == null) {
            throw new RuntimeException(ex);
        }
        // 尝试包装返回并返回包装后异常实体
        try {
            // The returned wrapper goes back through beforeBodyWrite, which passes it through
            // unchanged.
            return clazz.newInstance().throwable(ex);
        } catch (InstantiationException | IllegalAccessException e) {
            // Unlike beforeBodyWrite, a wrapper class that cannot be instantiated becomes an error
            // here rather than a fallback.
            throw new RuntimeException(e);
        }
    }
}
