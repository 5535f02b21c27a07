package app.content;

import requests.ContentRequest;

import wv.f_2;

/**
 * Each method takes a continuation as its last argument and returns a plain Object.
 */
public interface ItemEncoder {
  Object encodeItem(ContentRequest request, f_2 continuation);
  
  Object encodeItems(ContentRequest[] requests, f_2 continuation);
}
