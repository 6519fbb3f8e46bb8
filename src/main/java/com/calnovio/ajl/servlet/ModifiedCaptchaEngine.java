/*
 * Supplies jcaptcha's list engine with a single gimpy factory, so every captcha this engine
 * produces is drawn the same way: a word from the dictionary, rendered as an image by the composed
 * word-to-image chain.
 */
package com.calnovio.ajl.servlet;

import com.octo.captcha.component.image.backgroundgenerator.UniColorBackgroundGenerator;
import com.octo.captcha.component.image.color.SingleColorGenerator;
import com.octo.captcha.component.image.fontgenerator.RandomFontGenerator;
import com.octo.captcha.component.image.textpaster.DecoratedRandomTextPaster;
import com.octo.captcha.component.image.textpaster.textdecorator.BaffleTextDecorator;
import com.octo.captcha.component.image.textpaster.textdecorator.TextDecorator;
import com.octo.captcha.component.image.wordtoimage.ComposedWordToImage;
import com.octo.captcha.component.word.FileDictionary;
import com.octo.captcha.component.word.wordgenerator.ComposeDictionaryWordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;

import java.awt.Color;

/**
 * jcaptcha's default gimpy engine without its water filter (which needs com.jhlabs): dictionary
 * words of 6 to 7 letters, black on a white 200x100 image, baffled.
 */
public class ModifiedCaptchaEngine extends ListImageCaptchaEngine {

	protected void buildInitialFactories() {
		// Fonts are picked between 30 and 35 points, and the baffle decorator punches one hole per
		// glyph in white, the background colour, so the holes read as gaps in the black letters.
		addFactory(new GimpyFactory(new ComposeDictionaryWordGenerator(new FileDictionary("toddlist")),
				new ComposedWordToImage(new RandomFontGenerator(30, 35), new UniColorBackgroundGenerator(200, 100, Color.white),
						new DecoratedRandomTextPaster(6, 7, new SingleColorGenerator(Color.black),
								new TextDecorator[] { new BaffleTextDecorator(1, Color.white) }))));
	}
}
