/*
 * One multipart part: besides its content description, it supplies a file name, takes callback
 * info from the entity and writes its bytes to a stream.
 */
package com.ralbelio.gameplus.upgradeutil.http.client.multipart.content;

import com.ralbelio.gameplus.upgradeutil.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

	String getFilename();

	void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);

	void writeTo(OutputStream outputStream) throws IOException;

}
