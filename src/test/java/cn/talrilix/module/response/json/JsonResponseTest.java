/*
 * Drives the example application through MockMvc with default settings to check when a controller
 * result is wrapped in ExampleResult, and when a failure becomes a wrapped 500 body rather than a
 * thrown exception. The version request header picks the wrapper, so each request varies only that
 * header and the at parameter, using the shared GOOD and BAD texts.
 */
package cn.talrilix.module.response.json;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.talrilix.module.response.json.example.ExampleApplication;

import jakarta.servlet.ServletException;

import java.time.format.DateTimeParseException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;

/**
 * 示例应用默认配置下的包装与异常处理
 *
 */
@SpringBootTest(classes = ExampleApplication.class)
@AutoConfigureMockMvc
class JsonResponseTest {
    static final String GOOD = "2026-12-16 10:30:00";
    /**
     * The T sits at index 10, where the yyyy-MM-dd HH:mm:ss pattern expects a space, which is why
     * the expected error message names index 10.
     */
    static final String BAD = "2026-12-16T10:30";

    @Autowired
    private MockMvc mvc;

    @Test
    void wrapsOnlyMappedVersion() throws Exception {
        mvc.perform(get("/time").param("at", GOOD).header("version", "v1"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.time").value(GOOD))
                .andExpect(jsonPath("$.data.dayOfWeek").value("WEDNESDAY"));
        // A plain String result is wrapped too, and the response is written as JSON, not text.
        mvc.perform(get("/day").param("at", GOOD).header("version", "v1"))
                .andExpect(content().contentType(MediaType.APPLICATION_JSON))
                .andExpect(jsonPath("$.data").value("WEDNESDAY"));
        mvc.perform(get("/time").param("at", GOOD))
                .andExpect(jsonPath("$.time").value(GOOD))
                .andExpect(jsonPath("$.code").doesNotExist());
        // A version with no mapped wrapper leaves the body unwrapped, the same as sending no
        // header.
        mvc.perform(get("/time").param("at", GOOD).header("version", "v9"))
                .andExpect(jsonPath("$.time").value(GOOD));
    }

    @Test
    void exceptionWrappedOnceOrRethrown() throws Exception {
        // The wrapper's throwable sets code 500 and copies the exception message; data is never
        // set, so it stays null.
        mvc.perform(get("/time").param("at", BAD).header("version", "v1"))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.message").value("Text '" + BAD + "' could not be parsed at index 10"))
                .andExpect(jsonPath("$.data").isEmpty());
        assertRethrown(mvc, get("/time").param("at", BAD));
    }

    static void assertRethrown(MockMvc mvc, RequestBuilder request) {
        // An exception that is not turned into a body reaches MockMvc as a ServletException whose
        // cause is the original parse error.
        var thrown = assertThrows(ServletException.class, () -> mvc.perform(request));
        assertInstanceOf(DateTimeParseException.class, thrown.getCause());
    }
}
