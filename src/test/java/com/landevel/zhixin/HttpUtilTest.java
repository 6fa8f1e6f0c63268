/*
 * Checks HttpUtil.getResult and Util.hasResult against a freshly reset Backend: a request reaches
 * its registered handler with its parameters intact, and an unknown operation and an unreachable
 * server map to the codes hasResult reports.
 */
package com.landevel.zhixin;

import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import server.Backend;

import static org.junit.Assert.assertEquals;

public class HttpUtilTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        // The backend is reset before each test, so a handler registered by one test never answers
        // another. The returned instance is where handlers are registered.
        backend = Backend.reset(HttpUtil.BaseURL);
    }

    @Test
    public void requestReachesTheBackendWithItsParametersAndTheAnswerComesBack() throws Exception {
        backend.on("testAct", "echo", p -> Backend.ok("name", p.get("name"), "page", p.get("pageNo")));
        Map<String, String> map = new HashMap<>();
        map.put("operate", "echo");
        // A space and an ampersand check that values survive the trip. An unencoded & would split
        // the value into a separate parameter.
        map.put("name", "张 三&");
        map.put("pageNo", "2");
        JSONObject o = new JSONObject(HttpUtil.getResult(HttpUtil.Url + "testAct.htm?", map));
        assertEquals("1", o.getString("code"));
        assertEquals("张 三&", o.getString("name"));
        assertEquals("2", o.getString("page"));
    }

    @Test
    public void serverErrorAndNoServerAreWhatUtilHasResultReports() {
        Map<String, String> map = new HashMap<>();
        map.put("operate", "noSuchOperation");
        String error = HttpUtil.getResult(HttpUtil.Url + "testAct.htm?", map);
        // Nothing answers on localhost port 1, which covers the unreachable case.
        String none = HttpUtil.getResult("http://localhost:1/smartHeart/front/qaAct.htm?", map);
        // hasResult maps the error answer to "1" and the failed connection to "0", and returns any
        // other answer unchanged.
        assertEquals("1", Util.hasResult(error));
        assertEquals("0", Util.hasResult(none));
        assertEquals("{\"code\":\"1\"}", Util.hasResult("{\"code\":\"1\"}"));
    }
}
