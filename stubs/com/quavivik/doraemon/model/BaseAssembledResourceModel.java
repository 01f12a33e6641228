// Stand-in: a package the loader has prepared.
package com.quavivik.doraemon.model;

public class BaseAssembledResourceModel {
}
