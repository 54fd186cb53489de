package com.pelroria.yelps.entity;

/**
 * 热销合买计划. It has the same properties as AppProjectBrief and is a subclass of it, so it can be
 * handed to ProjectDetailActivity under the "appProjectBrief" extra, which is read back as an
 * AppProjectBrief.
 */
public class AppSellingProjectVo extends AppProjectBrief {
}
