package com.melsaria.rphy.pickme.widget.view;

public interface CameraCallback {}
