// Stand-in for the image editor (com.xinlan.imageedit.editimage) EditAvatarActivity: the avatar variant, with the
// same extras and result as EditImageActivity ("file_path", "extra_output" -> "save_file_path").
package com.xinlan.imageedit.editimage;

public class EditAvatarActivity extends EditImageActivity {
}
