package com.melsaria.rphy.pickme.widget.view;

public class BitmapRotator {}
