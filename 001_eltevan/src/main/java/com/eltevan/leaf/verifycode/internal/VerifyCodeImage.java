/*
 * Generates a random four-digit code at construction and draws it once into a 50×20 image, which
 * can be written in any `ImageIO` format. Codes and image are fixed for the object's life, so the
 * text from `getCodeText` always matches the written image.
 */
package com.eltevan.leaf.verifycode.internal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

/**
 * 验证码图片处理
 * 
 */
public class VerifyCodeImage {
	/**
	 * One shared generator, so each instance does not have to seed its own.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private final int[] codes;

	private final RenderedImage image;

	public VerifyCodeImage() {
		codes = generateCodes();
		// `codes` must be assigned first, because `createImage` draws from the `codes` field, not
		// from its `data` parameter.
		image = createImage(codes);
	}

	public void writeImage(String type, OutputStream out) throws IOException {
		ImageIO.write(image, type, out);
	}

	public void writePng(OutputStream out) throws IOException {
		writeImage("png", out);
	}

	private RenderedImage createImage(int[] data) {
		final BufferedImage image = new BufferedImage(50, 20,
				BufferedImage.TYPE_4BYTE_ABGR_PRE);
		final Graphics graphics = image.getGraphics();
		graphics.setColor(Color.BLACK);
		int x = 5;
		final int y = 15;
		for (int i = 0; i < codes.length; i++) {
			graphics.drawString(String.valueOf(codes[i]), x, y);
			// Ten-pixel steps place the four digits at x = 5, 15, 25 and 35, all inside the
			// 50-pixel width.
			x = x + 10;
		}
		return image;
	}

	/**
	 * 生成验证码数据
	 */
	private int[] generateCodes() {
		final int[] codes = new int[4];
		for (int i = 0; i < codes.length; i++) {
			// Each digit is 0–9, so leading zeros occur; for example {0,4,7,1} gives the text
			// "0471".
			codes[i] = RANDOM.nextInt(10);
		}
		return codes;
	}

	public RenderedImage getImage() {
		return image;
	}

	/**
	 * @return int[]
	 */
	public int[] getCodes() {
		// Returns the field array itself, so a caller's changes alter what `getCodeText` returns
		// but not the image already drawn.
		return codes;
	}

	/**
	 * @return String
	 */
	public String getCodeText() {
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < codes.length; i++) {
			sb.append(codes[i]);
		}
		return sb.toString();
	}

}
