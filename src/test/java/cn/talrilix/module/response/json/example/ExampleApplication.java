package cn.talrilix.module.response.json.example;

import cn.talrilix.module.response.json.constant.JavaTimeConstant;

import java.time.DayOfWeek;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例应用: 模块由自动配置注册, 不在本包的扫描范围内
 *
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 时间与星期
     *
     * @param time      yyyy-MM-dd HH:mm:ss
     * @param dayOfWeek 星期
     */
    public record TimeView(String time, DayOfWeek dayOfWeek) {
    }

    /**
     * 示例接口
     *
     */
    @RestController
    public static class TimeController {

        /**
         * 解析时间文本, 格式不符时抛出异常
         *
         * @param at 时间文本 yyyy-MM-dd HH:mm:ss
         * @return 时间与星期
         */
        @GetMapping("/time")
        public TimeView time(@RequestParam("at") String at) {
            var time = JavaTimeConstant.parse(at);
            return new TimeView(JavaTimeConstant.format(time), time.getDayOfWeek());
        }

        /**
         * 解析时间文本, 以纯文本返回星期
         *
         * @param at 时间文本 yyyy-MM-dd HH:mm:ss
         * @return 星期
         */
        @GetMapping("/day")
        public String day(@RequestParam("at") String at) {
            return JavaTimeConstant.parse(at).getDayOfWeek().name();
        }
    }
}
