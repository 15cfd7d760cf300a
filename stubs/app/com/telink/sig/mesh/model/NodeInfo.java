// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.model.NodeInfo: a node's address,
// element count, device key and composition data.
package com.telink.sig.mesh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int nodeAdr;
    public int elementCnt;
    public byte[] deviceKey;
    public CompositionData cpsData;
    public int cpsDataLen;

    /** Composition data page 0 as the Bluetooth mesh profile lays it out (little-endian fields). */
    public static class CompositionData implements Serializable {
        private static final long serialVersionUID = 1L;

        public int cid;
        public int pid;
        public int vid;
        public int crpl;
        public int features;
        public List<Element> elements = new ArrayList<>();

        public static CompositionData from(byte[] data) {
            CompositionData cps = new CompositionData();
            int i = 0;
            cps.cid = u16(data, i); i += 2;
            cps.pid = u16(data, i); i += 2;
            cps.vid = u16(data, i); i += 2;
            cps.crpl = u16(data, i); i += 2;
            cps.features = u16(data, i); i += 2;
            while (i + 4 <= data.length) {
                Element element = new Element();
                element.location = u16(data, i); i += 2;
                int sigNum = data[i++] & 0xFF;
                int vendorNum = data[i++] & 0xFF;
                for (int s = 0; s < sigNum && i + 2 <= data.length; s++, i += 2) {
                    element.sigModels.add(u16(data, i));
                }
                for (int v = 0; v < vendorNum && i + 4 <= data.length; v++, i += 4) {
                    element.vendorModels.add(u16(data, i) | (u16(data, i + 2) << 16));
                }
                cps.elements.add(element);
            }
            return cps;
        }

        private static int u16(byte[] data, int i) {
            return (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8);
        }
    }

    public static class Element implements Serializable {
        private static final long serialVersionUID = 1L;

        public int location;
        public List<Integer> sigModels = new ArrayList<>();
        public List<Integer> vendorModels = new ArrayList<>();
    }
}
