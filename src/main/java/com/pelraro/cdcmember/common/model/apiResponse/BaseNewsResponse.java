package com.pelraro.cdcmember.common.model.apiResponse;

import java.util.List;

/**
 * One news item, shared by the news list and the landing reply. content is HTML.
 */
public class BaseNewsResponse {
    public String id;
    public String title;
    public String content;
    public String reference;
    public String homepage_image;
    public List<Resource> resourceList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getReference() {
        return reference;
    }

    public List<Resource> getResourceList() {
        return resourceList;
    }

    /**
     * An image of the item; type "video" or "youtube" marks a video played from url.
     */
    public class Resource {
        public String image;
        public String type;
        public String url;
    }
}
