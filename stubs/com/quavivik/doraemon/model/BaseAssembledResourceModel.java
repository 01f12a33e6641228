package com.quavivik.doraemon.model;

// Stand-in: a package the loader has prepared.
public class BaseAssembledResourceModel {
}
