/*
 * Contract for a response wrapper: result wraps a normal body, throwable wraps an exception.
 */
package cn.talrilix.module.response.json;

/**
 * 响应实体统一处理类
 *
 */
public interface ResponseResult<T> {
    ResponseResult<T> result(T data);

    ResponseResult<T> throwable(Throwable throwable);
}
