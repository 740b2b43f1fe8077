/*
 * Plain data holder for an about entry: id, title, content and image.
 */
package com.pelraro.cdcmember.common.model.internal;

public class About {

    public String id;


    public String title;

    public String content;

    public String image;
}
