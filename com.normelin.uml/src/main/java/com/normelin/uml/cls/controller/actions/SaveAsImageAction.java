package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.UMLException;
import com.normelin.uml.util.Helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPart;

public class SaveAsImageAction extends WorkbenchPartAction {

	public static final String ID = "com.normelin.uml.saveAsImage";

	public SaveAsImageAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Save As &GIF Image...");
		setToolTipText("Save As GIF Image");
	}

	protected boolean calculateEnabled() {
		return true;
	}

	public void run() {
		String fileName = enterFileName();
		if (fileName == null)
			return;
		ImageData imageData = createImageData();
		saveImageData(imageData, fileName);
	}

	private String enterFileName() {
		FileDialog dialog = new FileDialog(getWorkbenchPart().getSite()
				.getWorkbenchWindow().getShell(), SWT.SAVE);
		// Extensions and names pair up by index: "*.GIF" with "GIF Files".
		dialog.setFilterExtensions(new String[] { "*.GIF", "*.*" });
		dialog.setFilterNames(new String[] { "GIF Files", "All Files" });
		// The dialog returns null when it is cancelled
		if (dialog.open() == null)
			return null;
		// No extension is added, so a name typed without ".gif" is saved as is.
		return dialog.getFilterPath() + Helper.FS
				+ dialog.getFileName();
	}

	/**
	 * Creates the image data for this editor. Uses the following steps:
	 * <ol>
	 * <li>Render the printable layer of the diagram figure into a bitmap.</li>
	 * <li>Convert to an 8-bit palette image.</li>
	 * </ol>
	 *
	 * @return palette image data.
	 */
	private ImageData createImageData() {
		GraphicalViewer viewer = getWorkbenchPart()
				.getAdapter(GraphicalViewer.class);
		// Render the diagram figure
		LayerManager layers = (LayerManager) viewer.getEditPartRegistry().get(
				LayerManager.ID);
		IFigure figure = layers.getLayer(LayerConstants.PRINTABLE_LAYERS);
		Rectangle bounds = figure.getBounds();
		// A freeform layer's extent covers all of its children and can start at negative
		// coordinates, e.g. (-40,-10), which getBounds does not reflect.
		if (figure instanceof FreeformFigure)
			bounds = ((FreeformFigure) figure).getFreeformExtent();
		// The image is exactly the extent's size; a zero width or height makes the Image
		// constructor throw.
		Image image = new Image(Display.getDefault(), bounds.width, bounds.height);
		boolean antialiasing = true;
		GC gc = new GC(image);
		gc.setAntialias(antialiasing ? SWT.ON : SWT.OFF);
		gc.setTextAntialias(antialiasing ? SWT.ON : SWT.OFF);
		Graphics graphics = new SWTGraphics(gc);
		// Shift the drawing so the figure's extent starts at the image origin
		graphics.translate(bounds.getLocation().negate());
		figure.paint(graphics);
		// Graphics goes before the GC it wraps, and both before the pixels are read, so all
		// drawing is complete.
		graphics.dispose();
		gc.dispose();
		// get the image data for the screen
		ImageData imageData = image.getImageData();
		bounds = new Rectangle(image.getBounds());
		// The ImageData copy outlives the disposed image.
		image.dispose();
		// Convert to an 8-bit palette image
		if (imageData.depth > 8) {
			List<RGB> colors = new ArrayList<RGB>();
			Map<Integer, Integer> colorIndex = new HashMap<Integer,Integer>();
			for (int y = 0; y < imageData.height; y++)
				for (int x = 0; x < imageData.width; x++) {
					int pixel = imageData.getPixel(x, y);
					if (!colorIndex.containsKey(pixel)) {
						// The source palette turns a direct pixel value into its RGB colour. An 8-bit
						// palette holds 256 colours; any further colour takes the nearest of them.
						RGB rgb = imageData.palette.getRGB(pixel);
						if (colors.size() < 256) {
							colorIndex.put(pixel, colors.size());
							colors.add(rgb);
						} else {
							colorIndex.put(pixel, nearest(colors, rgb));
						}
					}
				}
			PaletteData paletteData = new PaletteData(colors.toArray(new RGB[colors.size()]));
			ImageData backup = imageData;
			// Same size as the rendered image, so every pixel of backup has a place.
			imageData = new ImageData(bounds.width, bounds.height, 8, paletteData);
			for (int y = 0; y < backup.height; y++)
				for (int x = 0; x < backup.width; x++) {
					int pixel = backup.getPixel(x, y);
					imageData.setPixel(x, y, colorIndex.get(pixel).intValue());
				}
		}
		return imageData;
	}

	/** The index of the colour closest to rgb, by squared distance in RGB space. */
	private static int nearest(List<RGB> colors, RGB rgb) {
		int nearest = 0;
		int distance = Integer.MAX_VALUE;
		for (int i = 0; i < colors.size(); i++) {
			RGB color = colors.get(i);
			int r = color.red - rgb.red, g = color.green - rgb.green, b = color.blue - rgb.blue;
			int current = r * r + g * g + b * b;
			if (current < distance) {
				distance = current;
				nearest = i;
			}
		}
		return nearest;
	}

	private void saveImageData(ImageData imageData, String fileName) {
		try {
			FileOutputStream outputStream = new FileOutputStream(new File(fileName));
			try {
				ImageLoader imageLoader = new ImageLoader();
				imageLoader.data = new ImageData[] { imageData };
				imageLoader.save(outputStream, SWT.IMAGE_GIF);
				outputStream.flush();
			} catch (IOException e) {
				throw new UMLException(e);
			} catch (RuntimeException e) {
				throw new UMLException(e);
			} finally {
				// The stream is closed whether or not saving succeeds; failures surface as
				// UMLException.
				outputStream.close();
			}
		} catch (FileNotFoundException e) {
			// Raised when the chosen file cannot be created or opened for writing.
			throw new UMLException(e);
		} catch (IOException e) {
			throw new UMLException(e);
		}
	}

}
