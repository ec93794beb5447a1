/*
 * Supplies an image of the requested size; a null result makes Network skip the pass.
 */
package art;

import java.awt.Dimension;

public interface ImageInput
{
    ImageVector getImage(Dimension picSize);
}
