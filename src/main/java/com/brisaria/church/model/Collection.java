package com.brisaria.church.model;

public class Collection {
}
