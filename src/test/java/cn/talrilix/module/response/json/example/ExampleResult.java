/*
 * Example wrapper filled in by the module: result stores a successful payload with code 200, and
 * throwable records a failure with code 500 and the exception message.
 */
package cn.talrilix.module.response.json.example;

import cn.talrilix.module.response.json.ResponseResult;

import lombok.Data;

/**
 * 示例包装类
 *
 */
@Data
public class ExampleResult implements ResponseResult<Object> {
    /**
     * 状态码
     */
    private int code;
    /**
     * 数据
     */
    private Object data;
    /**
     * 错误信息
     */
    private String message;

    @Override
    public ResponseResult<Object> result(Object data) {
        this.code = 200;
        this.data = data;
        return this;
    }

    @Override
    public ResponseResult<Object> throwable(Throwable throwable) {
        this.code = 500;
        // The message is null if the exception has none, and data is left untouched.
        this.message = throwable.getMessage();
        return this;
    }
}
