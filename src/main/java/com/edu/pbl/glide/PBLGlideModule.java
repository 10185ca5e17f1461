package com.edu.pbl.glide;

public class PBLGlideModule extends com.bumptech.glide.l.a_2 {

}
