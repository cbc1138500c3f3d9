/*
 * Stand-in for Oracle EWT's ImageUtils: loads an image shipped as a class resource.
 */
package oracle.ewt.graphics;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import oracle.ops.mgmt.trace.Trace;

/**
 * Image helpers.
 */
public class ImageUtils
{
  private ImageUtils()
  {
  }

  /**
   * Reads the image resource name, found relative to the class cls (as Class.getResource does);
   * null if there is none or it can't be read.
   */
  public static Image getImageResource(Class<?> cls, String name)
  {
    URL url = cls.getResource(name);
    try
    {
      if (url != null)
      {
        return ImageIO.read(url);
      }
      Trace.out("ImageUtils: no image " + name + " beside " + cls.getName());
    }
    catch (IOException e)
    {
      Trace.out(e);
    }
    return null;
  }
}
