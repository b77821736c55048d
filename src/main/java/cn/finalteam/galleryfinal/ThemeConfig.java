package cn.finalteam.galleryfinal;

/**
 * Theme of the picker screens. The screens take their look from their layouts, so it carries no
 * settings; GalleryFinal.init keeps it with the rest of the configuration.
 */
public class ThemeConfig {
}
