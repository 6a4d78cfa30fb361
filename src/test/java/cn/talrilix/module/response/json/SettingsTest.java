/*
 * Reruns the example application with changed talrilix.response.json properties, one nested
 * context per property set, reusing GOOD, BAD and assertRethrown from JsonResponseTest. Each
 * nested class gets its own application context because its property source differs.
 */
package cn.talrilix.module.response.json;

import static cn.talrilix.module.response.json.JsonResponseTest.BAD;
import static cn.talrilix.module.response.json.JsonResponseTest.GOOD;
import static cn.talrilix.module.response.json.JsonResponseTest.assertRethrown;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.talrilix.module.response.json.example.ExampleApplication;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * talrilix.response.json 下各配置项
 *
 */
@SpringBootTest(classes = ExampleApplication.class)
@AutoConfigureMockMvc
class SettingsTest {
    /**
     * 无法实例化的包装类
     */
    public abstract static class Unbuildable implements ResponseResult<Object> {
    }

    /**
     * With enable=false, even a v1 request is not wrapped, and its exception is not turned into a
     * body.
     */
    @Nested
    @TestPropertySource(properties = "talrilix.response.json.enable=false")
    class Disabled {
        @Autowired
        private MockMvc mvc;

        @Test
        void nothingWrapped() throws Exception {
            mvc.perform(get("/time").param("at", GOOD).header("version", "v1"))
                    .andExpect(jsonPath("$.time").value(GOOD));
            assertRethrown(mvc, get("/time").param("at", BAD).header("version", "v1"));
        }
    }

    /**
     * Renames the selecting header to api and maps v2 to an abstract wrapper that cannot be
     * instantiated.
     */
    @Nested
    @TestPropertySource(properties = {"talrilix.response.json.header=api",
            "talrilix.response.json.versions.v2=cn.talrilix.module.response.json.SettingsTest$Unbuildable"})
    class OtherHeader {
        @Autowired
        private MockMvc mvc;

        @Test
        void onlyThatHeaderSelects() throws Exception {
            mvc.perform(get("/time").param("at", GOOD).header("api", "v1"))
                    .andExpect(jsonPath("$.data.time").value(GOOD));
            // The old version header no longer selects anything once header is set to api.
            mvc.perform(get("/time").param("at", GOOD).header("version", "v1"))
                    .andExpect(jsonPath("$.time").value(GOOD));
        }

        @Test
        void unbuildableWrapperLeavesBodyAndException() throws Exception {
            // When the v2 wrapper cannot be built, the plain body is returned and the parse error
            // still propagates, so the request neither fails on the wrapper nor hides the original
            // exception.
            mvc.perform(get("/time").param("at", GOOD).header("api", "v2"))
                    .andExpect(jsonPath("$.time").value(GOOD));
            assertRethrown(mvc, get("/time").param("at", BAD).header("api", "v2"));
        }
    }
}
