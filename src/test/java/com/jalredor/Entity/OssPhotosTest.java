/*
 * Checks that OssPhotos.getList turns the fileList items of a server reply into photos, and that
 * on bad input it returns an empty list, never null.
 */
package com.jalredor.Entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class OssPhotosTest {

    private static final String GOOD = "{\"id\":\"1\",\"src\":\"a/1.jpg\",\"endPoint\":\"ep\",\"bucket\":\"bk\"}";

    /**
     * Wraps the given array text as data.fileList in a reply whose state code is 0.
     */
    private static List<OssPhotos> list(String fileList) {
        return OssPhotos.getList("{\"state\":{\"code\":0},\"data\":{\"fileList\":" + fileList + "}}");
    }

    @Test
    public void readsEachItemAndItsImageUrl() {
        List<OssPhotos> photos = list("[" + GOOD + ",{\"id\":\"2\",\"src\":\"a/2.jpg\"}]");
        assertEquals(2, photos.size());
        // The expected URL uses bucket.endPoint as the host, then src, then a 200x200 fill-resize
        // query.
        assertEquals("https://bk.ep/a/1.jpg?x-oss-process=image/resize,m_fill,w_200,h_200", photos.get(0).getImage_url());
        // An item without endPoint keeps its id but gets no image url.
        assertEquals("2", photos.get(1).getId());
        assertNull(photos.get(1).getImage_url());
    }

    @Test
    public void keepsWhatWasReadBeforeAnErrorAndNeverGivesNull() {
        // The second item, 5, is not an object, so reading stops there, but the photo read before
        // it is kept.
        assertEquals(1, list("[" + GOOD + ",5]").size());
        assertTrue(list("[]").isEmpty());
        assertTrue(OssPhotos.getList("not json").isEmpty());
        assertTrue(OssPhotos.getList("{\"state\":{\"code\":0}}").isEmpty());
    }
}
